package com.fenretra.app;

/** Predictive-back callback that sends the back gesture to {@link Core#goBack()}. */
public final class BackCallback implements android.window.OnBackInvokedCallback {
    public final Core core;
    public BackCallback(Core core) { this.core = core; }
    /**
     * Every back gesture is handed to goBack; this class makes no decision of its own about it.
     */
    @Override public final void onBackInvoked() { core.goBack(); }
}
