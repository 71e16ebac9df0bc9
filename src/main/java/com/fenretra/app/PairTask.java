package com.fenretra.app;

// Runnable that hands the activity and two captured values to one of two MainActivity
// handlers: kind 0 takes (ArrayList<Uri>, int[]), any other kind takes (String, String).
public final class PairTask implements java.lang.Runnable {

    public final int kind; // 0 runGalleryRender, otherwise runTrackClick
    public final MainActivity activity;
    public final java.io.Serializable first;
    public final java.io.Serializable second;

    public PairTask(MainActivity activity, java.io.Serializable first, java.io.Serializable second,
             int kind) {
        this.kind = kind;
        this.activity = activity;
        this.first = first;
        this.second = second;
    }

    @Override
    public final void run() {
        // Both fields are Serializable so one class can carry either pair. The casts are checked
        // only when run() executes, so a kind paired with the wrong types fails then.
        switch (kind) {
            case 0: MainActivity.runGalleryRender(activity, (java.util.ArrayList<android.net.Uri>) first, (int[]) second); break;
            default: MainActivity.runTrackClick(activity, (String) first, (String) second);
        }
    }

}
