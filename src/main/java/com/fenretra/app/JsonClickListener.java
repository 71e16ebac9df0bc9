package com.fenretra.app;

// Click listener that hands the activity, a captured JSONObject and the clicked view to one of
// seven MainActivity handlers, chosen by kind.
public final class JsonClickListener implements android.view.View.OnClickListener {

    public final int kind; // selects the handler onClick calls
    public final MainActivity activity;
    public final org.json.JSONObject json;

    public JsonClickListener(MainActivity activity, org.json.JSONObject json, int kind) {
        this.kind = kind;
        this.activity = activity;
        this.json = json;
    }

    @Override
    public final void onClick(android.view.View v) {
        // json is shared by reference, so handlers see any changes made after the listener was
        // built. Kind 6, and any value not listed, runs runPageWeb. Reordering these cases
        // changes what existing buttons do.
        switch (kind) {
            case 0: MainActivity.runChatSendTap(activity, json, v); break;
            case 1: MainActivity.runPlansFolderClick(activity, json, v); break;
            case 2: MainActivity.runPlansSectionFolderClick(activity, json, v); break;
            case 3: MainActivity.runPlansWeb(activity, json, v); break;
            case 4: MainActivity.runPlanFolderWeb(activity, json, v); break;
            case 5: MainActivity.runPlansCardFolderClick(activity, json, v); break;
            default: MainActivity.runPageWeb(activity, json, v);
        }
    }
}
