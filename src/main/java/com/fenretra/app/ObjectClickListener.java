package com.fenretra.app;

/** Click listener carrying a Core (a MainActivity for kinds 1 and 2) and one payload:
 *  a Runnable for kind 0, a Uri for kind 1, a LinearLayout otherwise. */
public final class ObjectClickListener implements android.view.View.OnClickListener {
    public final Core core;
    public final Object payload;
    public final int kind;
    public ObjectClickListener(Core core, Object payload, int kind) {
        this.kind = kind; this.core = core; this.payload = payload;
    }
    @Override public final void onClick(android.view.View v) {
        // Kinds other than 0 cast core to MainActivity and payload to the listed type. A plain
        // Core, or the wrong payload, throws ClassCastException at click time.
        switch (kind) {
            case 0: Core.goFromItem(core, (Runnable) payload, v); break;
            case 1: MainActivity.runOpenThumbGallery((MainActivity) core, (android.net.Uri) payload, v); break;
            default: MainActivity.runRequestClearPhotos((MainActivity) core, (android.widget.LinearLayout) payload, v);
        }
    }
}
