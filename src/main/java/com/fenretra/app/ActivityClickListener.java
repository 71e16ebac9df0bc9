package com.fenretra.app;

// Click listener that hands the activity and the clicked view to one of two MainActivity
// handlers, chosen by kind.
public final class ActivityClickListener implements android.view.View.OnClickListener {

    public final int kind; // 0 runPlanCtaWhatsApp, 1 runPlanCtaEmail
    public final MainActivity activity;

    public ActivityClickListener(MainActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onClick(android.view.View v) {
        switch (kind) {
            // Any kind other than 0 runs runPlanCtaEmail.
            case 0: MainActivity.runPlanCtaWhatsApp(activity, v); break;
            default: MainActivity.runPlanCtaEmail(activity, v);
        }
    }

}
