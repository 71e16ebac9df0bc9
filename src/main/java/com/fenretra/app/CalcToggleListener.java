package com.fenretra.app;

import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import org.json.JSONObject;

/**
 * Recomputes the calculator's estimate into its result column on every run, with the inputs
 * as they are then.
 */
public final class CalcToggleListener implements Runnable {
    public final MainActivity activity;
    public final LinearLayout result;
    public final EditText sizeInput;
    public final String[] units;
    public final Spinner unitSpinner;
    public final Spinner floorSpinner;
    public final String[] grades;
    public final Spinner gradeSpinner;
    public final CheckBox basementBox;
    public final Spinner modeSpinner;
    public final JSONObject rates;

    public CalcToggleListener(MainActivity activity, LinearLayout result, EditText sizeInput, String[] units, Spinner unitSpinner, Spinner floorSpinner, String[] grades, Spinner gradeSpinner, CheckBox basementBox, Spinner modeSpinner, JSONObject rates) {
        this.activity = activity;
        this.result = result;
        this.sizeInput = sizeInput;
        this.units = units;
        this.unitSpinner = unitSpinner;
        this.floorSpinner = floorSpinner;
        this.grades = grades;
        this.gradeSpinner = gradeSpinner;
        this.basementBox = basementBox;
        this.modeSpinner = modeSpinner;
        this.rates = rates;
    }
    @Override
    public void run() { MainActivity.runCalcResult(this.activity, this.result, this.sizeInput, this.units, this.unitSpinner, this.floorSpinner, this.grades, this.gradeSpinner, this.basementBox, this.modeSpinner, this.rates); }
}
