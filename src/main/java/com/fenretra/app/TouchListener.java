package com.fenretra.app;

// Touch listener that forwards to Core.animatePress (kind 0) or MainActivity.barBtnTouch.
public final class TouchListener implements android.view.View.OnTouchListener {

    public final int kind; // 0 Core.animatePress, otherwise MainActivity.barBtnTouch
    public TouchListener(int kind) { this.kind = kind; }

    @Override
    public final boolean onTouch(android.view.View v, android.view.MotionEvent e) {
        // The handler's result is returned as is; true consumes the event and the rest of its
        // gesture.
        return kind == 0 ? Core.animatePress(v, e) : MainActivity.barBtnTouch(v, e);
    }

}
