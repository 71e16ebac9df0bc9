package com.fenretra.app;

// Checked-change listener that forwards the toggle to MainActivity.runCalcToggle.
public final class CheckChangeListener implements android.widget.CompoundButton.OnCheckedChangeListener {

    public final Runnable target;

    public CheckChangeListener(CalcToggleListener target) {
        this.target = target;
    }

    @Override
    public final void onCheckedChanged(android.widget.CompoundButton b, boolean on) {
        // The constructor accepts only a CalcToggleListener, so this cast cannot fail.
        MainActivity.runCalcToggle((CalcToggleListener) target, b, on);
        }

}
