package com.fenretra.app;

// Runnable that hands the Core and a captured String to one of three Core handlers,
// chosen by kind.
public final class CoreTask implements java.lang.Runnable {

    public final int kind; // 0 reloadWeb, 1 openWeb, 2 fetchUpdateInfo
    public final Core core;
    public final String text;

    public CoreTask(Core core, String text, int kind) {
        this.kind = kind;
        this.core = core;
        this.text = text;
    }

    @Override
    public final void run() {
        // What text means depends on kind. Any kind other than 0 or 1 runs fetchUpdateInfo.
        switch (kind) {
            case 0: Core.reloadWeb(core, text); break;
            case 1: Core.openWeb(core, text); break;
            default: Core.fetchUpdateInfo(core, text);
        }
    }

}
