package com.fenretra.app;

/** Registers the predictive-back callback on an {@code OnBackInvokedDispatcher} (API 33+). */
public abstract class BackCompat {

    public static void registerBackCallback(android.window.OnBackInvokedDispatcher d,
            BackCallback cb) {
        // PRIORITY_DEFAULT ranks this callback below any PRIORITY_OVERLAY callbacks on the same
        // dispatcher.
        d.registerOnBackInvokedCallback(android.window.OnBackInvokedDispatcher.PRIORITY_DEFAULT, cb);
    }

}
