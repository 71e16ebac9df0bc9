package com.fenretra.app;

// Runnable that hands the activity and a captured String[] to one of three MainActivity
// handlers, chosen by kind.
public final class StringArrayTask implements java.lang.Runnable {

    public final int kind; // selects the handler run() calls
    public final MainActivity activity;
    public final String[] strings;

    public StringArrayTask(MainActivity activity, String[] strings, int kind) {
        this.kind = kind;
        this.activity = activity;
        this.strings = strings;
    }

    @Override
    public final void run() {
        // Any kind other than 0 or 1 runs runOpenServiceDetail. The array is held by reference, so
        // changes made after construction are seen when run() executes.
        switch (kind) {
            case 0: MainActivity.runContactCall(activity, strings); break;
            case 1: MainActivity.runContactWhatsapp(activity, strings); break;
            default: MainActivity.runOpenServiceDetail(activity, strings);
        }
    }

}
