package com.fenretra.app;

/**
 * One Runnable class stands for many screen actions, chosen by the int given at construction.
 */
public final class NavigationRunnable implements Runnable {
    // Selects which screen action is run
    public final int action;
    public final MainActivity activity;

    public NavigationRunnable(MainActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }
    @Override
    public void run() {
        // Codes 0 to 13 each map to one action; every other int falls to runOpenCommercialPlazaPlan. Callers
        // pass bare ints, so renumbering a case changes what they run.
        switch (action) {
            case 0: this.activity.projects(); break;
            case 1: this.activity.plans(); break;
            case 2: this.activity.faq(); break;
            case 3: MainActivity.runOpenSiteNow(this.activity); break;
            case 4: MainActivity.runRequestCallback(this.activity); break;
            case 5: MainActivity.runServicesBuySell(this.activity); break;
            case 6: MainActivity.runServicesRequest(this.activity); break;
            case 7: MainActivity.runServicesPlansTab(this.activity); break;
            case 8: this.activity.raceTracks(); break;
            case 9: this.activity.society(); break;
            case 10: this.activity.villas(); break;
            case 11: MainActivity.runServicesCommercialPlaza(this.activity); break;
            case 12: this.activity.chat(); break;
            case 13: this.activity.services(); break;
            default: MainActivity.runOpenCommercialPlazaPlan(this.activity); break;
        }
    }
}
