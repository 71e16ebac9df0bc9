/*
 * Routes a tap on the submit control to runRequestEmail, handing over the validator, spinner, name
 * input and form-value supplier captured at construction, plus the tapped view.
 */
package com.fenretra.app;

import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

public final class SubmitClickListener implements View.OnClickListener {
    public final MainActivity activity;
    public final InputCheckSupplier validator;
    public final Spinner serviceSpinner;
    public final EditText nameInput;
    /**
     * Each get() rereads the form widgets, so values reflect their state when called, not when
     * this listener was built.
     */
    public final FormValuesSupplier dataSupplier;

    public SubmitClickListener(MainActivity activity, InputCheckSupplier validator, Spinner serviceSpinner, EditText nameInput, FormValuesSupplier dataSupplier) {
        this.activity = activity;
        this.validator = validator;
        this.serviceSpinner = serviceSpinner;
        this.nameInput = nameInput;
        this.dataSupplier = dataSupplier;
    }
    /**
     * Neither supplier is invoked here; any validation or form read happens inside
     * runRequestEmail.
     */
    @Override
    public void onClick(View view) { MainActivity.runRequestEmail(this.activity, this.validator, this.serviceSpinner, this.nameInput, this.dataSupplier, view); }
}
