package com.fenretra.app;

// Click listener that hands the activity and the clicked view to one of thirty MainActivity
// handlers, chosen by kind.
public final class MainActivityClickListener implements android.view.View.OnClickListener {

    public final int kind; // selects the handler onClick calls
    public final MainActivity activity;

    public MainActivityClickListener(MainActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onClick(android.view.View v) {
        // Kind numbers are part of the contract with the callers that build these listeners.
        // Renumbering a case silently changes what existing buttons do. Handler order does not
        // follow names: 24 and 26 to 28 run Villas handlers, while 25 runs Projects. Kind 29, and
        // any value above or below the listed cases, runs runPlansCard59.
        switch (kind) {
            case 0: MainActivity.runBuildSticky4(activity, v); break;
            case 1: MainActivity.runSociety61(activity, v); break;
            case 2: MainActivity.runSociety62(activity, v); break;
            case 3: MainActivity.runSociety63(activity, v); break;
            case 4: MainActivity.runContactRow9(activity, v); break;
            case 5: MainActivity.runContactRow10(activity, v); break;
            case 6: MainActivity.runContactRow11(activity, v); break;
            case 7: MainActivity.runRequest39(activity, v); break;
            case 8: MainActivity.runRenderGallery83(activity, v); break;
            case 9: MainActivity.runCalc46(activity, v); break;
            case 10: MainActivity.runCalc47(activity, v); break;
            case 11: MainActivity.runMore51(activity, v); break;
            case 12: MainActivity.runMore54(activity, v); break;
            case 13: MainActivity.runMore55(activity, v); break;
            case 14: MainActivity.runMore56(activity, v); break;
            case 15: MainActivity.runRaceTracks66(activity, v); break;
            case 16: MainActivity.runRaceTracks67(activity, v); break;
            case 17: MainActivity.runHome12(activity, v); break;
            case 18: MainActivity.runHome13(activity, v); break;
            case 19: MainActivity.runHome14(activity, v); break;
            case 20: MainActivity.runHome15(activity, v); break;
            case 21: MainActivity.runHome16(activity, v); break;
            case 22: MainActivity.runHome19(activity, v); break;
            case 23: MainActivity.runHome21(activity, v); break;
            case 24: MainActivity.runVillas68(activity, v); break;
            case 25: MainActivity.runProjects65(activity, v); break;
            case 26: MainActivity.runVillas69(activity, v); break;
            case 27: MainActivity.runVillas70(activity, v); break;
            case 28: MainActivity.runVillas71(activity, v); break;
            default: MainActivity.runPlansCard59(activity, v);
        }
    }

}
