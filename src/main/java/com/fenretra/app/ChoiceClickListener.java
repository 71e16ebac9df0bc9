package com.fenretra.app;

import android.view.View;

public final class ChoiceClickListener implements View.OnClickListener {
    // Selects which handler the click is routed to
    public final int action;
    public final MainActivity activity;
    public final String value;

    public ChoiceClickListener(MainActivity activity, String value, int action) {
        this.action = action;
        this.activity = activity;
        this.value = value;
    }
    @Override
    public void onClick(View view) {
        // Only 0 and 1 have their own handlers; any other value, negatives included, goes silently
        // to runPageDeferred rather than failing.
        switch (action) {
            case 0: MainActivity.runChatLinkTap(this.activity, this.value, view); break;
            case 1: MainActivity.runPlanFolderOpen(this.activity, this.value, view); break;
            default: MainActivity.runPageDeferred(this.activity, this.value, view); break;
        }
    }
}
