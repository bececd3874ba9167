/*
 * Settings screen that mirrors static AppSettings fields in spinners, check boxes and number
 * pickers. onCreate first sets up the adapters and picker ranges, then copies the current settings
 * into the views. saveSettings reads every view back into AppSettings and persists the result. It
 * runs on back press, pause and stop, and whenever a picker value changes.
 */
package com.cyrovel.gui.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.NumberPicker;
import android.widget.Spinner;

import com.cyrovel.R;
import com.cyrovel.language.Language;
import com.cyrovel.plot.AppSettings;

/**
 * Each view id is paired with one AppSettings field. The pairing must stay identical in
 * loadSettingsToViews and saveSettings, because ids and field names differ (blackBg holds
 * blackBackground).
 */
public class SettingsActivity extends GlobalActivity {

    private void setSpinnerSelection(int spinnerId, int index) {
        ((Spinner) findViewById(spinnerId)).setSelection(index);
    }

    private void configurePicker(int minValue, int maxValue, NumberPicker picker) {
        picker.setMinValue(minValue);
        picker.setMaxValue(maxValue);
        picker.setOnValueChangedListener(new SettingsValueListener(this));
    }

    private void setCheckBoxValue(int checkboxId, boolean checked) {
        ((CheckBox) findViewById(checkboxId)).setChecked(checked);
    }

    private int getSpinnerSelection(int spinnerId) {
        Spinner spinner = (Spinner) findViewById(spinnerId);
        spinner.clearFocus();
        return spinner.getSelectedItemPosition();
    }

    private void setPickerValue(int pickerId, int value) {
        NumberPicker picker = (NumberPicker) findViewById(pickerId);
        picker.setValue(value);
    }

    private boolean isCheckBoxChecked(int checkboxId) {
        return ((CheckBox) findViewById(checkboxId)).isChecked();
    }

    private int getPickerValue(int pickerId) {
        NumberPicker picker = (NumberPicker) findViewById(pickerId);
        // Clearing focus first lets a number still being typed into the picker's text field be
        // applied before getValue reads it.
        picker.clearFocus();
        return picker.getValue();
    }

    private void setupLanguageSpinner() {
        Spinner spinner = (Spinner) findViewById(R.id.languageSpinner);
        Language[] languages = AppSettings.getLocales();
        // Spinner positions follow the order of getLocales, so the position that saveSettings
        // passes to setLocale is an index into this array.
        ArrayAdapter adapter = new SettingsArrayAdapter(this, this, R.layout.samplesitem, R.id.sampleItemText, languages, languages);
        spinner.setAdapter(adapter);
        spinner.setOnItemSelectedListener(new ThemeSelectedListener(this));
    }

    private void setupAngleSpinner() {
        Spinner spinner = (Spinner) findViewById(R.id.angleSpinner);
        String[] options = new String[]{getString(R.string.degrees), getString(R.string.radians)};
        ArrayAdapter adapter = new ArrayAdapter(this, R.layout.angles_list_item, R.id.anglesName, options);
        spinner.setAdapter(adapter);
        spinner.setOnItemSelectedListener(new SettingsSelectionListener(this));
    }

    private void setupPickers() {
        setupLanguageSpinner();
        setupAngleSpinner();
        NumberPicker widthPicker = (NumberPicker) findViewById(R.id.widthPicker);
        NumberPicker heightPicker = (NumberPicker) findViewById(R.id.heightPicker);
        NumberPicker thicknessPicker = (NumberPicker) findViewById(R.id.lineThicknessPicker);
        // Width and height run from 8 to 512 and thickness from 1 to 32. These ranges are set
        // before any stored value is loaded, because a picker only holds values inside its min and
        // max.
        configurePicker(8, 512, widthPicker);
        configurePicker(8, 512, heightPicker);
        configurePicker(1, 32, thicknessPicker);
    }

    private void loadSettingsToViews() {
        setSpinnerSelection(R.id.languageSpinner, AppSettings.getLocaleIndex());
        // The angle spinner position is stored in angleUnit: 0 is degrees and 1 is radians,
        // following the option order in setupAngleSpinner.
        setSpinnerSelection(R.id.angleSpinner, AppSettings.angleUnit);
        setCheckBoxValue(R.id.blackBg, AppSettings.blackBackground);
        setCheckBoxValue(R.id.fullScreen, AppSettings.fullScreenPlot);
        setCheckBoxValue(R.id.showGrid, AppSettings.showGrid);
        setCheckBoxValue(R.id.gridNumbers, AppSettings.showGridNumbers);
        setCheckBoxValue(R.id.axis, AppSettings.showAxis);
        setCheckBoxValue(R.id.axisNumbers, AppSettings.showAxisNumbers);
        setCheckBoxValue(R.id.calculateCriticalPoints, AppSettings.calculateCriticalPoints);
        setPickerValue(R.id.widthPicker, AppSettings.imageWidth);
        setPickerValue(R.id.heightPicker, AppSettings.imageHeight);
        setPickerValue(R.id.lineThicknessPicker, AppSettings.lineWidth);
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.settingslayout;
    }

    @Override
    public void onBackPressed() {
        // Saving comes before super.onBackPressed, so the values are stored before the screen is
        // left.
        saveSettings(null);
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Order matters: the adapters and ranges must exist before loadSettingsToViews sets
        // selections and values into them.
        setupPickers();
        loadSettingsToViews();
    }

    @Override
    protected void onPause() {
        saveSettings(null);
        super.onPause();
    }

    @Override
    protected void onStop() {
        // onPause and onStop both save; each call rereads all views, so a repeated save writes the
        // same values.
        saveSettings(null);
        super.onStop();
    }

    public void saveSettings(View view) {
        // The language position goes through setLocale with the application context, unlike the
        // plain field assignments below.
        AppSettings.setLocale(getSpinnerSelection(R.id.languageSpinner), getApplicationContext());
        AppSettings.angleUnit = getSpinnerSelection(R.id.angleSpinner);
        AppSettings.blackBackground = isCheckBoxChecked(R.id.blackBg);
        AppSettings.fullScreenPlot = isCheckBoxChecked(R.id.fullScreen);
        AppSettings.showGrid = isCheckBoxChecked(R.id.showGrid);
        AppSettings.showGridNumbers = isCheckBoxChecked(R.id.gridNumbers);
        AppSettings.showAxis = isCheckBoxChecked(R.id.axis);
        AppSettings.showAxisNumbers = isCheckBoxChecked(R.id.axisNumbers);
        AppSettings.calculateCriticalPoints = isCheckBoxChecked(R.id.calculateCriticalPoints);
        // SamplesActivity reads imageWidth for its column count on its next refresh, while its
        // already created sampleBitmap keeps the old size.
        AppSettings.imageWidth = getPickerValue(R.id.widthPicker);
        AppSettings.imageHeight = getPickerValue(R.id.heightPicker);
        AppSettings.lineWidth = getPickerValue(R.id.lineThicknessPicker);
        // All fields are set in memory first, and AppSettings.saveSettings then persists them in
        // one call.
        AppSettings.saveSettings(this);
    }
}
