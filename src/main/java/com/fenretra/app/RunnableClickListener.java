package com.fenretra.app;

// Click listener that hands a captured Runnable and the clicked view to a Core or
// MainActivity handler, chosen by kind.
public final class RunnableClickListener implements android.view.View.OnClickListener {

    public final int kind; // 0 Core.runOnClick, otherwise MainActivity.runCalcTap
    public final Runnable runnable;

    public RunnableClickListener(Runnable runnable, int kind) {
        this.kind = kind;
        this.runnable = runnable;
    }

    @Override
    public final void onClick(android.view.View v) {
        // A nonzero kind requires the Runnable to be a CalcToggleListener, otherwise the cast
        // throws when the view is clicked.
        if (kind == 0) { Core.runOnClick(runnable, v); } else { MainActivity.runCalcTap((CalcToggleListener) runnable, v); }
    }

}
