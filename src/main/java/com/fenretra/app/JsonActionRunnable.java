package com.fenretra.app;

import org.json.JSONObject;

/**
 * Carries one JSONObject to one of seven MainActivity handlers, chosen by action.
 */
public final class JsonActionRunnable implements Runnable {
    // Selects which handler receives the payload
    public final int action;
    public final MainActivity activity;
    public final JSONObject payload;

    public JsonActionRunnable(MainActivity activity, JSONObject payload, int action) {
        this.action = action;
        this.activity = activity;
        this.payload = payload;
    }
    @Override
    public void run() {
        // Codes 0 to 5 have their own handlers; 6 and any other value, negatives included, go to
        // runPlansSectionFolder. Every run() passes the same payload object.
        switch (action) {
            case 0: MainActivity.runMorePageOpen(this.activity, this.payload); break;
            case 1: MainActivity.runPlansCardFolder(this.activity, this.payload); break;
            case 2: MainActivity.runServicesPage(this.activity, this.payload); break;
            case 3: MainActivity.runPlansFolder(this.activity, this.payload); break;
            case 4: MainActivity.runOpenPageFromChat(this.activity, this.payload); break;
            case 5: MainActivity.runOpenMatchedPageFromChat(this.activity, this.payload); break;
            default: MainActivity.runPlansSectionFolder(this.activity, this.payload); break;
        }
    }
}
