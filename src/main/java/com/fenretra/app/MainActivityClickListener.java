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
        // any value above or below the listed cases, runs runPlansCardAllClick.
        switch (kind) {
            case 0: MainActivity.runMoreTap(activity, v); break;
            case 1: MainActivity.runSocietyOpenLink(activity, v); break;
            case 2: MainActivity.runSocietyWhatsApp(activity, v); break;
            case 3: MainActivity.runSocietyWeb(activity, v); break;
            case 4: MainActivity.runContactCallTap(activity, v); break;
            case 5: MainActivity.runContactWhatsappTap(activity, v); break;
            case 6: MainActivity.runEmailTapRow(activity, v); break;
            case 7: MainActivity.runRequestPickPhotos(activity, v); break;
            case 8: MainActivity.runGalleryBack(activity, v); break;
            case 9: MainActivity.runPdfTap(activity, v); break;
            case 10: MainActivity.runQuoteTap(activity, v); break;
            case 11: MainActivity.runMoreOpenChat(activity, v); break;
            case 12: MainActivity.runNotificationsTap(activity, v); break;
            case 13: MainActivity.runShareTap(activity, v); break;
            case 14: MainActivity.runLangTap(activity, v); break;
            case 15: MainActivity.runRaceTracksWhatsApp(activity, v); break;
            case 16: MainActivity.runRaceTracksWeb(activity, v); break;
            case 17: MainActivity.runHomeOpenChat(activity, v); break;
            case 18: MainActivity.runGoBuySell(activity, v); break;
            case 19: MainActivity.runHomeOpenSociety(activity, v); break;
            case 20: MainActivity.runHomeOpenRaceTracks(activity, v); break;
            case 21: MainActivity.runHomeOpenProjects(activity, v); break;
            case 22: MainActivity.runSelectServicesTab(activity, v); break;
            case 23: MainActivity.runHomeOpenRequest(activity, v); break;
            case 24: MainActivity.runVillasViewLink(activity, v); break;
            case 25: MainActivity.runProjectsWeb(activity, v); break;
            case 26: MainActivity.runVillasWeb(activity, v); break;
            case 27: MainActivity.runVillasWhatsApp(activity, v); break;
            case 28: MainActivity.runVillasOpenLink(activity, v); break;
            default: MainActivity.runPlansCardAllClick(activity, v);
        }
    }

}
