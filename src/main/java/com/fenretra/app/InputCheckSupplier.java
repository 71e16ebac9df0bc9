package com.fenretra.app;

import android.widget.EditText;

import java.util.function.BooleanSupplier;

/**
 * Wraps runRequestValid as a BooleanSupplier. Both inputs are EditText, so swapping them still
 * compiles but changes the order passed.
 */
public final class InputCheckSupplier implements BooleanSupplier {
    public final MainActivity activity;
    public final EditText nameInput;
    public final EditText phoneInput;

    public InputCheckSupplier(MainActivity activity, EditText nameInput, EditText phoneInput) {
        this.activity = activity;
        this.nameInput = nameInput;
        this.phoneInput = phoneInput;
    }
    @Override
    public boolean getAsBoolean() { return MainActivity.runRequestValid(this.activity, this.nameInput, this.phoneInput); }
}
