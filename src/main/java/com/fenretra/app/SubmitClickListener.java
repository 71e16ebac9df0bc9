package com.fenretra.app;

import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

public final class SubmitClickListener implements View.OnClickListener {
    public final MainActivity activity;
    public final BooleanSupplier validator;
    public final Spinner serviceSpinner;
    public final EditText nameInput;
    public final Supplier dataSupplier;

    public SubmitClickListener(MainActivity activity, InputCheckSupplier validator, Spinner serviceSpinner, EditText nameInput, FormValuesSupplier dataSupplier) {
        this.activity = activity;
        this.validator = validator;
        this.serviceSpinner = serviceSpinner;
        this.nameInput = nameInput;
        this.dataSupplier = dataSupplier;
    }
    /**
     * These casts cannot fail: the fields are final and the constructor takes only
     * InputCheckSupplier and FormValuesSupplier. Widening those parameter types would let them
     * throw ClassCastException.
     */
    @Override
    public void onClick(View view) { MainActivity.runRequestEmail(this.activity, (InputCheckSupplier) this.validator, this.serviceSpinner, this.nameInput, (FormValuesSupplier) this.dataSupplier, view); }
}
