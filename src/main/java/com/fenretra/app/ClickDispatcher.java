package com.fenretra.app;

// Click listener that hands its three captured values and the clicked view to one of three
// MainActivity handlers, chosen by kind.
public final class ClickDispatcher implements android.view.View.OnClickListener {

    public final int kind; // 0 and 1: gallery handlers, 2: request handler
    public final Object firstArg;
    public final Object secondArg;
    public final Object thirdArg;

    public ClickDispatcher(Object firstArg, Object secondArg, Object thirdArg, int kind) {
        this.kind = kind;
        this.firstArg = firstArg;
        this.secondArg = secondArg;
        this.thirdArg = thirdArg;
    }

    @Override
    public final void onClick(android.view.View v) {
        // The arguments must match kind. Kinds 0 and 1 need int[], ArrayList<Uri> and Runnable.
        // Any other kind needs a MainActivity, an InputCheckSupplier and a FormValuesSupplier. A
        // mismatch throws ClassCastException only when the view is clicked.
        switch (kind) {
            case 0: MainActivity.runGalleryPrev((int[]) firstArg, (java.util.ArrayList<android.net.Uri>) secondArg, (java.lang.Runnable) thirdArg, v); break;
            case 1: MainActivity.runGalleryNext((int[]) firstArg, (java.util.ArrayList<android.net.Uri>) secondArg, (java.lang.Runnable) thirdArg, v); break;
            default: MainActivity.runRequestWhatsApp((MainActivity) firstArg, (InputCheckSupplier) secondArg, (FormValuesSupplier) thirdArg, v);
        }
    }

}
