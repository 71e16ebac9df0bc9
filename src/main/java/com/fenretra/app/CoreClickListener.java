package com.fenretra.app;

// Click listener that hands the Core and the clicked view to one of three Core handlers,
// chosen by kind.
public final class CoreClickListener implements android.view.View.OnClickListener {

    public final int kind; // 0 toggleLangFrom, 1 backFromWeb, 2 goBackFrom
    public final Core core;

    public CoreClickListener(Core core, int kind) {
        this.kind = kind;
        this.core = core;
    }

    @Override
    public final void onClick(android.view.View v) {
        // Kinds other than 0 and 1 go to goBackFrom. The core comes from construction and the view
        // from the click.
        switch (kind) {
            case 0: Core.toggleLangFrom(core, v); break;
            case 1: Core.backFromWeb(core, v); break;
            default: Core.goBackFrom(core, v);
        }
    }

}
