/*
 * Edits a graph definition made of a list of equation rows, x, y and t range fields and four
 * checkboxes. buildSample reads all of these into a GraphSettings, and applySample writes one back
 * into the views. The equations list and the children of equationsLayout are kept at the same
 * indices, so every insert or removal touches both and then renumbers labels from that index. On
 * creation the state comes from the saved Bundle, else from FileStorage, else a single y=x row,
 * and a sample in the launching intent then overrides it. Plotting validates the expressions and
 * starts PlotActivity with request code 1, and the sample it returns is applied in
 * onActivityResult.
 */
package com.cyrovel.gui.activities;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cyrovel.R;
import com.cyrovel.gui.CustomKeyboard;
import com.cyrovel.gui.EquationRow;
import com.cyrovel.language.StringResources;
import com.cyrovel.math.Expressions;
import com.cyrovel.math.Numerics;
import com.cyrovel.plot.AppSettings;
import com.cyrovel.plot.CriticalPointLayer;
import com.cyrovel.plot.ExpressionParser;
import com.cyrovel.plot.FileStorage;
import com.cyrovel.plot.Function;
import com.cyrovel.plot.GraphSettings;
import com.cyrovel.plot.InvalidPartException;
import com.cyrovel.plot.SampleManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class EquationsActivity extends InterstitialAdActivity {

	/**
	 * EquationRow objects in display order; index i is also child i of equationsLayout, which
	 * addEquation, removeEquation and clearEquations keep in step.
	 */
	private final List equations = new ArrayList();
	/**
	 * Name carried into every GraphSettings built here; applySample sets it and the save dialog
	 * shows it as the starting text.
	 */
	String sampleName = "";
	/**
	 * Created in onCreate before restoreSample runs, because each EquationRow built by addEquation
	 * receives it.
	 */
	private CustomKeyboard keyboard;
	
	public EquationsActivity() {
		// Sets the StringResources context at construction time, before onCreate runs.
		StringResources.setContext(this);
	}

	private void detectLocale() {
		AppSettings.detectLocale(this);
	}

	/**
	 * Returns one Function per row in row order, so entry i matches expression i from
	 * getExpressions.
	 */
	private Function[] getFunctions() {
		Function[] functions = new Function[equations.size()];
		int i = 0;
		for (Iterator iterator = equations.iterator(); iterator.hasNext();)
			functions[i++] = ((EquationRow) iterator.next()).getColor();

		return functions;
	}

	/**
	 * Keeps at least one row: it runs after a removal and when nothing was restored, and adds y=x
	 * at index 0 only if the list is empty.
	 */
	private void addDefaultEquation() {
		if (equations.size() == 0)
			addEquation("y=x", 0);
	}

	private void updateRangeLabels() {
		TextView ymin = ((TextView) findViewById(R.id.yMinLabel));
		TextView tmin = ((TextView) findViewById(R.id.tMinLabel));
		TextView ymax = ((TextView) findViewById(R.id.yMaxLabel));
		TextView tmax = ((TextView) findViewById(R.id.tMaxLabel));
		// The y and t labels reuse the xmin and xmax strings with their first x replaced, so they
		// follow whatever localized text those strings hold.
		ymin.setText(getString(R.string.xmin).replaceFirst("x", "y"));
		ymax.setText(getString(R.string.xmax).replaceFirst("x", "y"));
		tmin.setText(getString(R.string.xmin).replaceFirst("x", "t"));
		tmax.setText(getString(R.string.xmax).replaceFirst("x", "t"));
	}

	/**
	 * A non-null Bundle means the activity is being recreated, so its sample is used and the
	 * stored file is not read; with no Bundle the file is tried and, failing that, the default row
	 * is added. A Bundle without a sample leaves the rows untouched.
	 */
	private void restoreSample(Bundle savedInstanceState) {
		if (savedInstanceState != null) {
			GraphSettings sample = (GraphSettings) savedInstanceState
					.getSerializable("sample");
			if (sample != null)
				applySample(sample);
		} else {
			GraphSettings sample = FileStorage.loadSample(this);
			if (sample != null)
				applySample(sample);
			else
				addDefaultEquation();
		}
	}

	private void setXMin(String text) {
		EditText view = (EditText) findViewById(R.id.xmin);
		view.setText(text);
	}

	private void updateEquationLabels(int startIndex) {
		// Labels are 1-based, and only rows from startIndex on are renumbered because earlier rows
		// keep their positions; inserting at index 1 relabels the old second row as f3():.
		for (; startIndex < equations.size(); startIndex++)
			((EquationRow) equations.get(startIndex)).setLabel("f"
					+ (startIndex + 1) + "():");

	}

	private void setXMax(String text) {
		EditText view = (EditText) findViewById(R.id.xmax);
		view.setText(text);
	}

	private void setYMin(String text) {
		EditText view = (EditText) findViewById(R.id.ymin);
		view.setText(text);
	}

	private void setYMax(String text) {
		EditText view = (EditText) findViewById(R.id.ymax);
		view.setText(text);
	}

	private String formatNumber(double d) {
		// Rounds to 10 decimal places before formatting, so floating-point noise beyond the tenth
		// decimal does not reach the text fields.
		return Expressions.formatDecimal(Numerics.roundToDecimals(d, 10));
	}

	private void setTMin(String text) {
		EditText view = (EditText) findViewById(R.id.tmin);
		view.setText(text);
	}

	private void setTMax(String text) {
		EditText view = (EditText) findViewById(R.id.tmax);
		view.setText(text);
	}

	public int indexOfEquation(EquationRow row) {
		// Compares with equals and returns the first matching position, or -1 when the row is not
		// in the list.
		for (int i = 0; i < equations.size(); i++)
			if (row.equals(equations.get(i)))
				return i;

		return -1;
	}

	public void setXMin(double d) {
		setXMin(formatNumber(d));
	}

	public void populateEquations(GraphSettings sample) {
		// Existing rows are cleared first, so the sample replaces them instead of being appended.
		clearEquations();
		String[] equations = sample.expressions;
		Function[] functions = sample.getFunctions();
		// Functions cycle when the sample has fewer functions than expressions: with 3 functions,
		// the fourth expression (i=3) gets functions[0].
		for (int i = 0; i < equations.length; i++)
			addEquation(equations[i], functions[i % functions.length], i);

	}

	public void addEquation(View view) {
		addEquation("y=x", equations.size());
	}

	public void addEquation(String text, int index) {
		// Picks a default Function by position, cycling through Function.defaults() the same way
		// populateEquations does.
		Function[] functions = Function.defaults();
		addEquation(text, functions[index % functions.length], index);
	}

	public void addEquation(String text, Function function, int index) {
		String label = "f" + (index + 1) + "():";
		EquationRow row = new EquationRow(text, label, function, keyboard, this);
		// The row goes into the list and the layout at the same index so both stay aligned; labels
		// from index onward are then renumbered because later rows moved down one place.
		equations.add(index, row);
		LinearLayout layout = (LinearLayout) findViewById(R.id.equationsLayout);
		layout.addView(row.getLayout(), index);
		updateEquationLabels(index);
	}

	public void setYMin(double d) {
		setYMin(formatNumber(d));
	}

	public void applySample(GraphSettings sample) {
		// Any exception while copying the sample into the views is printed and swallowed, so a
		// partial update can remain; sampleName is assigned last and is skipped in that case.
		try {
			populateEquations(sample);
			// Checkbox states come from the sample's antialias, showAxes, showGrid and dashedLines
			// fields in this order; buildSample passes the checkboxes to the GraphSettings
			// constructor in the same order.
			setShowNullPoints(sample.antialias);
			setShowDerivative(sample.showAxes);
			setShowSecondDerivative(sample.showGrid);
			setShowIntegral(sample.dashedLines);
			// The range fields get text formatted by GraphSettings with an argument of 2; the t
			// fields are filled from the Z range.
			setXMin(sample.formatXMin(2));
			setXMax(sample.formatXMax(2));
			setYMin(sample.formatYMin(2));
			setYMax(sample.formatYMax(2));
			setTMin(sample.formatZMin(2));
			setTMax(sample.formatZMax(2));
			sampleName = sample.name;

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void removeEquation(EquationRow row)
	{
		View layout = findViewById(R.id.equationsLayout);
		// The row's index is found before anything is removed; then the view and the list entry
		// are removed at that index, later rows are renumbered, and a default row is added if the
		// list became empty.
		int startRemove = indexOfEquation(row);
		((LinearLayout) layout).removeViewAt(startRemove);
		equations.remove(startRemove);
		updateEquationLabels(startRemove);
		addDefaultEquation();
	}

	public void setShowNullPoints(boolean isShowNullPoints) {
		((CheckBox) findViewById(R.id.showNullpointsCheckBox))
				.setChecked(isShowNullPoints);
	}

	public void setXMax(double d) {
		setXMax(formatNumber(d));
	}

	public void setShowDerivative(boolean isShowDerivative) {
		CheckBox cb = (CheckBox) findViewById(R.id.showDerivateCheckbox);
		cb.setChecked(isShowDerivative);
	}

	public void setYMax(double d) {
		setYMax(formatNumber(d));
	}

	public void setShowSecondDerivative(boolean isShowSecondDerivative) {
		((CheckBox) findViewById(R.id.showSecondDerivateCheckbox))
				.setChecked(isShowSecondDerivative);
	}

	public void setTMin(double d) {
		setTMin(formatNumber(d));
	}

	public void setShowIntegral(boolean isShowIntegral) {
		((CheckBox) findViewById(R.id.showIntegralcheckbox))
				.setChecked(isShowIntegral);
	}

	@Override
	protected int getLayoutResource() {
		return R.layout.equations;
	}

	public String[] getExpressions() {
		// Collects the row texts as typed, with no parsing; plotAction validates them separately.
		String[] expressions = new String[equations.size()];
		int i = 0;
		for (Iterator iterator = equations.iterator(); iterator.hasNext();) {
			EquationRow row = (EquationRow) iterator.next();
			expressions[i++] = row.getText();
		}

		return expressions;
	}

	public void loadSample(View view) {
		// onActivityResult does not handle request code 0, so whatever SamplesActivity returns is
		// ignored here.
		startActivityForResult(new Intent(this, SamplesActivity.class), 0);
	}

	public boolean isShowNullPoints() {
		CheckBox cb = (CheckBox) findViewById(R.id.showNullpointsCheckBox);
		return cb.isChecked();
	}

	public boolean isShowDerivative() {
		CheckBox cb = (CheckBox) findViewById(R.id.showDerivateCheckbox);
		return cb.isChecked();
	}

	public void newSample(View view) {
		// The default sample is applied first, then resetZoom overwrites its x and y ranges with
		// ones fitted to the display shape; the t range stays as the sample set it.
		applySample(SampleManager.defaultSample);
		resetZoom();
	}

	public boolean isShowSecondDerivative() {
		CheckBox cb = (CheckBox) findViewById(R.id.showSecondDerivateCheckbox);
		return cb.isChecked();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK for request code 1 is handled. That is the request plotAction starts and
		// the result PlotActivity sets with setResult.
		if (resultCode == RESULT_OK && 1 == requestCode) {
			Bundle extras = data.getExtras();
			GraphSettings sample = (GraphSettings) extras.getSerializable("sample");
			applySample(sample);
		}
	}

	@Override
	public void onBackPressed() {
		// Back first closes the custom keyboard if it is visible; only a later press leaves the
		// activity.
		if (keyboard!=null&&keyboard.isShown())
			keyboard.hideKeyboard(null);
		else
			super.onBackPressed();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// detectLocale runs before super.onCreate, and the keyboard is created before
		// restoreSample because the rows built there take it.
		detectLocale();
		super.onCreate(savedInstanceState);

		 keyboard = new CustomKeyboard(this, "PLOT", R.id.keyboard,
		 R.xml.mathkeyboard);
		// Restored or stored state is set up first, and a sample in the launching intent then
		// replaces it.
		restoreSample(savedInstanceState);
		Intent intent = getIntent();
		GraphSettings sample = (GraphSettings) intent
				.getSerializableExtra("sample");
		// apply sample if given in calling intent
		if (sample != null)
			applySample(sample);

		Button button = (Button) findViewById(R.id.addEqnButton);
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		float density = metrics.density;
		// The width is 50 dp, so density 1.5 gives 75 px and density 0.75 gives 37.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) (density * 50),
				LinearLayout.LayoutParams.WRAP_CONTENT);
		button.setLayoutParams(params);
		updateRangeLabels();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.equation_actions, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		GraphSettings sample = (GraphSettings) intent
				.getSerializableExtra("sample");
		// apply sample if given in calling intent
		if (sample != null)
			applySample(sample);
		// After any sample is applied, the ACTION extra can start plotting (PLOT) or the table
		// (TABLE); other values do nothing.
		String action = intent.getStringExtra("ACTION");
		if ("PLOT".equals(action))
			plotAction();
		else if ("TABLE".equals(action))
			openTable();

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;
		switch (item.getItemId()) {
		case R.id.plotAction:
			plotAction();
			break;
		case R.id.tableAction:
			openTable();
			break;
		case R.id.settingsAction:
			addListener(Screen.SETTINGS);
			break;
		default:
			result = super.onOptionsItemSelected(item);
		}

		return result;

	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// Restores again from the Bundle after the framework restores view state;
		// populateEquations clears the rows first, so they are not duplicated.
		restoreSample(savedInstanceState);
	}
	
	@Override
	protected void onResume() {
		super.onResume();

	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The current screen state goes into both the Bundle and FileStorage, so it is available
		// on recreation and on a start without a Bundle.
		GraphSettings sample = buildSample();
		outState.putSerializable("sample", sample);
		FileStorage.saveSample(sample, this);
	}

	@Override
	protected void onStop() {
		// The sample is written to FileStorage on every stop; restoreSample reads that file when
		// no Bundle is given.
		FileStorage.saveSample(buildSample(), this);
		super.onStop();
	}

	public void openEquations(View view) {
		startActivity(new Intent(this, EquationsActivity.class));
	}

	public void openTable() {
		try {
			Intent intent = new Intent(this, TableActivity.class);
			// Building the CriticalPointLayer can throw InvalidPartException; its message is shown
			// as a long toast and no activity starts.
			CriticalPointLayer plotter = new CriticalPointLayer(buildSample());
			intent.putExtra("plotter", plotter);
			startActivity(intent);
		} catch (InvalidPartException e) {
			Toast toast = Toast.makeText(this, e.getMessage(),
					Toast.LENGTH_LONG);
			toast.show();
		}
	}

	@Override
	public void openTable(MenuItem item) {
		openTable();
	}

	public void openTable(View view) {
		openTable();
	}

	public boolean isShowIntegral() {
		return ((CheckBox) findViewById(R.id.showIntegralcheckbox)).isChecked();
	}

	public void plotAction() {
		plotAction((MenuItem)null);
	}

	public void exec() {
		plotAction();
	}

	@Override
	public void plotAction(MenuItem item) {
		try {
			GraphSettings sample = buildSample();
			// Parsing here only validates the expressions and its result is discarded; an
			// InvalidPartException turns into a toast instead of opening PlotActivity.
			ExpressionParser.parseEquations(sample.expressions, null);
			Intent intent = new Intent(this, PlotActivity.class).putExtra(
					"sample", sample);
			// onActivityResult accepts request code 1, so the viewport that PlotActivity returns
			// is applied back to these fields.
			startActivityForResult(intent, 1);
		} catch (InvalidPartException e) {
			Toast toast = Toast.makeText(this, e.getMessage(),
					Toast.LENGTH_LONG);
			toast.show();
		}
	}

	public void plotAction(View view) {
		plotAction((MenuItem)null);
	}

	public GraphSettings buildSample() {
		double xmin = getXMin();
		double xmax = getXMax();
		double ymin = getYMin();
		double ymax = getYMax();
		double tmin = getTMin();
		double tmax = getTMax();
		// Each range that is empty or reversed falls back to -10..10 on its own; x fields of 5 and
		// 5 give -10 and 10, while valid y and t ranges are kept.
		if (xmin >= xmax) {
			xmin = -10;
			xmax = 10;
		}
		if (ymin >= ymax) {
			ymin = -10;
			ymax = 10;
		}
		if (tmin >= tmax) {
			tmin = -10;
			tmax = 10;
		}
		return new GraphSettings(sampleName, getExpressions(), getFunctions(),
				xmin, xmax, ymin, ymax, tmin, tmax, isShowNullPoints(),
				isShowDerivative(), isShowSecondDerivative(), isShowIntegral());
	}

	public void clearEquations() {
		((LinearLayout) findViewById(R.id.equationsLayout)).removeAllViews();
		equations.clear();
	}

	public void resetZoom() {
		WindowManager wm = getWindowManager();
		Display display = wm.getDefaultDisplay();
		int width = display.getWidth();
		int height = display.getHeight();

		// Keeps a half range of 10 on the shorter side and widens the longer side by the aspect
		// ratio using integer division: 1920x1080 gives xsize 19200/1080 = 17, so x is -17..17 and
		// y is -10..10. A zero size falls back to -10..10 on both axes.
		if (width > 0 && height > 0) {
			if (width > height) {
				int xsize = width * 10 / height;
				setXMin(-xsize);
				setXMax(xsize);
				setYMin(-10);
				setYMax(10);
			} else {
				int ysize = height * 10 / width;
				setXMin(-10);
				setXMax(10);
				setYMin(-ysize);
				setYMax(ysize);
			}
		} else {
			setXMin(-10);
			setXMax(10);
			setYMin(-10);
			setYMax(10);
		}
	}

	public double getXMin() {
		EditText et;
		// Unparseable text, including an empty field, leaves the default of -10; getXMax and the
		// other getters follow the same pattern with their own defaults of 10 or -10.
		double result = -10d;
		try {
			et = (EditText) findViewById(R.id.xmin);
			result = Double.parseDouble(et.getText().toString());

		} catch (NumberFormatException e) {
		}
		return result;
	}
	
	public void save(View view) {
		// The dialog edits sampleName; OK and Cancel are handled by separate listener classes that
		// are given this activity and, for OK, the input.
		AlertDialog.Builder alert = new AlertDialog.Builder(this);

		alert.setTitle(R.string.name);
		alert.setMessage(R.string.name);

		EditText input = new EditText(this);
		input.setText(sampleName);
		alert.setView(input);

		alert.setPositiveButton(R.string.oK, new RenameClickListener(this, input));

		alert.setNegativeButton(R.string.cancel,
				new NoOpClickListener(this));

		alert.show();

	}

	public double getXMax() {
		double result = 10d;
		try {
			EditText et = (EditText) findViewById(R.id.xmax);
			result = Double.parseDouble(et.getText().toString());

		} catch (NumberFormatException e) {
		}
		return result;
	}

	public double getYMin() {
		double result = -10d;
		try {
			EditText et = (EditText) findViewById(R.id.ymin);
			result = Double.parseDouble(et.getText().toString());

		} catch (NumberFormatException e) {
		}
		return result;
	}

	public double getYMax() {
		double result = 10d;
		try {
			EditText et = (EditText) findViewById(R.id.ymax);
			result = Double.parseDouble(et.getText().toString());

		} catch (NumberFormatException e) {
		}
		return result;
	}

	public double getTMin() {
		double result = -10d;
		try {
			EditText et = (EditText) findViewById(R.id.tmin);
			result = Double.parseDouble(et.getText().toString());

		} catch (NumberFormatException e) {
		}
		return result;
	}

	public double getTMax() {
		double result = 10d;
		try {
			EditText et = (EditText) findViewById(R.id.tmax);
			result = Double.parseDouble(et.getText().toString());

		} catch (NumberFormatException e) {

		}

		return result;
	}

}
