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
        // runPlans74. Every run() passes the same payload object.
        switch (action) {
            case 0: MainActivity.runMore52(this.activity, this.payload); break;
            case 1: MainActivity.runPlansCard57(this.activity, this.payload); break;
            case 2: MainActivity.runServices32(this.activity, this.payload); break;
            case 3: MainActivity.runPlans72(this.activity, this.payload); break;
            case 4: MainActivity.runChatLink28(this.activity, this.payload); break;
            case 5: MainActivity.runChatLink29(this.activity, this.payload); break;
            default: MainActivity.runPlans74(this.activity, this.payload); break;
        }
    }
}
