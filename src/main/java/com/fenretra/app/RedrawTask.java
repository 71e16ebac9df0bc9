package com.fenretra.app;

// Runnable that redraws a Glass drawable or scrolls a ScrollView, chosen by kind.
public final class RedrawTask implements java.lang.Runnable {

    public final int kind; // 0 Glass.Fill, 1 Glass.Lights, 2 ScrollView
    public final Object target;

    public RedrawTask(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        // Kinds 0 and 1 only invalidate; the resulting draw posts the next RedrawTask. Any other
        // kind scrolls the chat.
        switch (kind) {
            case 0: ((Glass.Fill) target).invalidateSelf(); break;
            case 1: ((Glass.Lights) target).invalidateSelf(); break;
            default: MainActivity.runScrollToEnd((android.widget.ScrollView) target);
        }
    }

}
