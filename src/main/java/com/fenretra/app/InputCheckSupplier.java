package com.fenretra.app;

import android.widget.EditText;

import java.util.function.BooleanSupplier;

/**
 * Wraps runRequestValid as a BooleanSupplier. Both inputs are EditText, so swapping them still
 * compiles but changes the order passed.
 */
public final class InputCheckSupplier implements BooleanSupplier {
    public final MainActivity activity;
    public final EditText firstInput;
    public final EditText secondInput;

    public InputCheckSupplier(MainActivity activity, EditText firstInput, EditText secondInput) {
        this.activity = activity;
        this.firstInput = firstInput;
        this.secondInput = secondInput;
    }
    @Override
    public boolean getAsBoolean() { return MainActivity.runRequestValid(this.activity, this.firstInput, this.secondInput); }
}
