/*
 * Holds one CalcToggleListener and, on every checked change, passes it with the button and its new
 * state to the static handler.
 */
package com.fenretra.app;

// Checked-change listener that forwards the toggle to MainActivity.runCalcToggle.
public final class CheckChangeListener implements android.widget.CompoundButton.OnCheckedChangeListener {

    public final CalcToggleListener target;

    public CheckChangeListener(CalcToggleListener target) {
        this.target = target;
    }

    @Override
    public final void onCheckedChanged(android.widget.CompoundButton b, boolean on) {
        MainActivity.runCalcToggle(target, b, on);
    }

}
