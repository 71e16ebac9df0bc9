package com.fenretra.app;

// Click listener that hands the activity, a captured list, a position and the clicked view to
// one of three MainActivity handlers, chosen by kind.
public final class ListClickListener implements android.view.View.OnClickListener {

    public final int kind; // 0 runSocietyGallery, 1 runPlanFolderGallery, 2 runImageCardTap
    public final MainActivity activity;
    public final java.util.ArrayList items;
    public final int position;

    public ListClickListener(MainActivity activity, java.util.ArrayList items, int position, int kind) {
        this.kind = kind;
        this.activity = activity;
        this.items = items;
        this.position = position;
    }

    @Override
    public final void onClick(android.view.View v) {
        // position is fixed when the listener is built, while items is shared by reference, so
        // handlers see the list as it is at click time. Kinds other than 0 and 1 run runImageCardTap.
        switch (kind) {
            case 0: MainActivity.runSocietyGallery(activity, items, position, v); break;
            case 1: MainActivity.runPlanFolderGallery(activity, items, position, v); break;
            default: MainActivity.runImageCardTap(activity, items, position, v);
        }
    }

}
