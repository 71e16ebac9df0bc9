package com.fenretra.app;

// Layout-change listener that refits the gallery picture whenever its view is laid out again.
public final class FitOnLayoutListener implements android.view.View.OnLayoutChangeListener {

    public final MainActivity activity;
    public final android.graphics.Bitmap[] held;
    public final android.graphics.Matrix matrix;
    public final float[] base;
    public final android.widget.ImageView image;

    public FitOnLayoutListener(MainActivity activity, android.graphics.Bitmap[] held,
            android.graphics.Matrix matrix, float[] base, android.widget.ImageView image) {
        this.activity = activity;
        this.held = held;
        this.matrix = matrix;
        this.base = base;
        this.image = image;
    }

    @Override
    public final void onLayoutChange(android.view.View v, int l, int t, int r, int b,
            int ol, int ot, int or, int ob) {
        MainActivity.runGalleryRelayout(activity, image, held, matrix, base, v, l, t, r, b, ol, ot, or, ob);
    }

}
