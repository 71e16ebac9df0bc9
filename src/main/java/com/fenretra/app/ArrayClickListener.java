package com.fenretra.app;

// Click listener that hands the activity, a captured String[] and the clicked view to one of
// four MainActivity handlers, chosen by kind.
public final class ArrayClickListener implements android.view.View.OnClickListener {

    public final int kind; // selects the handler onClick calls
    public final MainActivity activity;
    public final String[] strings;

    public ArrayClickListener(MainActivity activity, String[] strings, int kind) {
        this.kind = kind;
        this.activity = activity;
        this.strings = strings;
    }

    @Override
    public final void onClick(android.view.View v) {
        // Kinds 0 to 2 pick fixed handlers. Every other value, negatives included, runs
        // runWhatsappTap. The view passed on is the clicked one; the activity is the one captured
        // at construction.
        switch (kind) {
            case 0: MainActivity.runFocusCardTap(activity, strings, v); break;
            case 1: MainActivity.runGoServiceTaskTap(activity, strings, v); break;
            case 2: MainActivity.runCallTap(activity, strings, v); break;
            default: MainActivity.runWhatsappTap(activity, strings, v);
        }
    }

}
