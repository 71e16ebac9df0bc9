package com.fenretra.app;

import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;

import java.util.function.Supplier;

/**
 * Defers runRequestMessage until get() is called, not at construction, and reruns it on every call.
 * Keeps the activity and its widgets reachable while referenced.
 */
public final class FormValuesSupplier implements Supplier<Object> {
    public final MainActivity activity;
    public final Spinner spinner;
    public final EditText nameInput;
    public final EditText emailInput;
    public final EditText phoneInput;
    public final EditText addressInput;
    public final EditText cityInput;
    public final CheckBox agreeBox;
    public final EditText noteInput;

    public FormValuesSupplier(MainActivity activity, Spinner spinner, EditText nameInput, EditText emailInput, EditText phoneInput, EditText addressInput, EditText cityInput, CheckBox agreeBox, EditText noteInput) {
        this.activity = activity;
        this.spinner = spinner;
        this.nameInput = nameInput;
        this.emailInput = emailInput;
        this.phoneInput = phoneInput;
        this.addressInput = addressInput;
        this.cityInput = cityInput;
        this.agreeBox = agreeBox;
        this.noteInput = noteInput;
    }
    /**
     * Argument order must match runRequestMessage; five arguments are EditText, so a swap still
     * compiles.
     */
    @Override
    public Object get() { return MainActivity.runRequestMessage(this.activity, this.spinner, this.nameInput, this.emailInput, this.phoneInput, this.addressInput, this.cityInput, this.agreeBox, this.noteInput); }
}
