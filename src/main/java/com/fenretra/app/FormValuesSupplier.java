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
    public final Spinner serviceSpinner;
    public final EditText nameInput;
    public final EditText phoneInput;
    public final EditText areaInput;
    public final EditText sizeInput;
    public final EditText budgetInput;
    public final CheckBox overseasBox;
    public final EditText detailsInput;

    public FormValuesSupplier(MainActivity activity, Spinner serviceSpinner, EditText nameInput, EditText phoneInput, EditText areaInput, EditText sizeInput, EditText budgetInput, CheckBox overseasBox, EditText detailsInput) {
        this.activity = activity;
        this.serviceSpinner = serviceSpinner;
        this.nameInput = nameInput;
        this.phoneInput = phoneInput;
        this.areaInput = areaInput;
        this.sizeInput = sizeInput;
        this.budgetInput = budgetInput;
        this.overseasBox = overseasBox;
        this.detailsInput = detailsInput;
    }
    /**
     * Argument order must match runRequestMessage; five arguments are EditText, so a swap still
     * compiles.
     */
    @Override
    public Object get() { return MainActivity.runRequestMessage(this.activity, this.serviceSpinner, this.nameInput, this.phoneInput, this.areaInput, this.sizeInput, this.budgetInput, this.overseasBox, this.detailsInput); }
}
