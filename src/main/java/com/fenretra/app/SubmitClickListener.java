package com.fenretra.app;

import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

public final class SubmitClickListener implements View.OnClickListener {
    public final MainActivity activity;
    public final BooleanSupplier validator;
    public final Spinner spinner;
    public final EditText input;
    public final Supplier dataSupplier;

    public SubmitClickListener(MainActivity activity, InputCheckSupplier validator, Spinner spinner, EditText input, FormValuesSupplier dataSupplier) {
        this.activity = activity;
        this.validator = validator;
        this.spinner = spinner;
        this.input = input;
        this.dataSupplier = dataSupplier;
    }
    /**
     * These casts cannot fail: the fields are final and the constructor takes only
     * InputCheckSupplier and FormValuesSupplier. Widening those parameter types would let them
     * throw ClassCastException.
     */
    @Override
    public void onClick(View view) { MainActivity.runRequestEmail(this.activity, (InputCheckSupplier) this.validator, this.spinner, this.input, (FormValuesSupplier) this.dataSupplier, view); }
}
