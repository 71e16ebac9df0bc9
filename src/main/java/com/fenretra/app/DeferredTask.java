package com.fenretra.app;

// Runnable that hands its two captured values to one of three handlers, chosen by kind.
public final class DeferredTask implements java.lang.Runnable {

    public final int kind; // 0 WebPageClient.retryWeb, 1 Core.showUpdateDialog, 2 MainActivity.runPageRequest
    public final Object first;
    public final Object second;

    public DeferredTask(Object first, Object second, int kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override
    public final void run() {
        // The types are fixed per kind: (WebPageClient, String), (Core, JSONObject) and (MainActivity,
        // String). A mismatch fails only when run() executes.
        switch (kind) {
            case 0: WebPageClient.retryWeb((WebPageClient) first, (String) second); break;
            case 1: Core.showUpdateDialog((Core) first, (org.json.JSONObject) second); break;
            default: MainActivity.runPageRequest((MainActivity) first, (String) second);
        }
    }

}
