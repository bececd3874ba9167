/*
 * Shows the GraphSettings passed in the intent's sample extra on a GraphCanvas through a
 * CriticalPointLayer, and hands the current viewport back to EquationsActivity. On pause or back,
 * the canvas viewport is copied into the sample, which is then set as a RESULT_OK result. System
 * UI is shown or hidden through updateSystemUi, which tracks the action bar menu and navigation
 * visibility and can post a delayed hide. A save dialog collects a name and size, and saveAsImage
 * renders the plot to a PNG in the public pictures directory and opens it.
 */
package com.cyrovel.gui.activities;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v7.app.ActionBar;
import android.text.InputType;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyrovel.R;
import com.cyrovel.gui.views.GraphCanvas;
import com.cyrovel.plot.AppSettings;
import com.cyrovel.plot.CriticalPointLayer;
import com.cyrovel.plot.GraphSettings;
import com.cyrovel.plot.InvalidPartException;
import com.cyrovel.plot.RenderTask;
import com.cyrovel.plot.Viewport;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;

public class PlotActivity extends InterstitialAdActivity implements
		ActionBar.OnMenuVisibilityListener, View.OnSystemUiVisibilityChangeListener {

	/**
	 * Built from the sample by updatePlotter and left unchanged when building fails; the table
	 * screen and image export use it.
	 */
	private CriticalPointLayer plotter;
	/**
	 * Read lazily from the intent; updateSampleFromScreen writes the viewport into this same
	 * object.
	 */
	private GraphSettings sample;
	private GraphCanvas canvas;
	/**
	 * True while the action bar menu is open, which stops updateSystemUi from posting the delayed
	 * hide.
	 */
	private boolean menuVisible;

	/**
	 * updateSystemUi posts this 4 seconds after showing the UI and removes any pending copy before
	 * each post.
	 */
	private final Runnable hideUiRunnable = new PlotRefresher(this);
	/**
	 * Last visibility value received, kept to detect changes in the hide-navigation bit.
	 */
	private int systemUiFlags;

	private void openImage(File file) {
		Uri path = Uri.fromFile(file);
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(path, "image/png");
		startActivity(intent);
	}

	void saveImageInBackground(String name, int width, int height) {
		SaveImageTask task = new SaveImageTask(this, name, width, height);
		task.execute();

	}

	/**
	 * Applies the layout flags only when visible, otherwise additionally
	 * low profile, hidden navigation and fullscreen.
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	private void setSystemUi(boolean visible) {
		int flags;
		if (visible) {
			flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
					| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;

		} else {
			flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
					| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LOW_PROFILE
					| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN;
		}

		getCanvas().setSystemUiVisibility(flags);
	}

	private void loadSample() {
		// Replaces any current sample with the intent's, which is why it runs again after
		// setIntent in onNewIntent and on each start and resume.
		sample = (GraphSettings) getIntent().getSerializableExtra("sample");
	}

	private void updatePlotter() {
		try {
			GraphSettings sample = getSample();
			GraphCanvas graphCanvas = getCanvas();
			// InvalidPartException from the layer constructor is only printed, and the canvas
			// keeps its previous plotter.
			plotter = new CriticalPointLayer(sample);
			graphCanvas.setPlotter(plotter);

		} catch (InvalidPartException e) {

			e.printStackTrace();
		}
	}

	private GraphSettings getSample() {
		if (sample == null)
			loadSample();
		return sample;
	}

	private GraphSettings updateSampleFromScreen() {
		// Only x and y come from the canvas; the t range in the sample is left as it was passed
		// in.
		Viewport screen = getCanvas().getScreen();
		GraphSettings sample = getSample();
		sample.xMin = screen.getXMin();
		sample.xMax = screen.getXMax();

		sample.yMin = screen.getYMin();
		sample.yMax = screen.getYMax();
		return sample;
	}

	/**
	 * Sets RESULT_OK carrying the current viewport, so pan and zoom reach EquationsActivity's
	 * onActivityResult. The same intent is used by openEquations.
	 */
	private Intent buildResultIntent() {
		Intent result = new Intent(this, EquationsActivity.class);
		result.putExtra("sample", updateSampleFromScreen());
		setResult(RESULT_OK, result);
		return result;
	}

	final String saveAsImage(String name, int width, int height) {
		String result;
		try {
			File path = Environment
					.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
			// The directory is created if needed and its existence checked; any failure in the
			// steps below becomes an error message instead of an exception.
			File file = new File(path, name + ".png");
			path.mkdirs();
			if (!path.exists())
				throw new Exception("Directory not created");

			// Renders a fresh layer built from the sample at the requested width and height, not
			// at the screen size.
			RenderTask renderer = new RenderTask(new CriticalPointLayer(sample));
			Bitmap bitmap = plotter.render(renderer, width, height);
			file.createNewFile();
			if (!file.exists())
				throw new Exception("Could not create new file "
						+ file.getAbsolutePath());

			BufferedOutputStream ostream = new BufferedOutputStream(
					new FileOutputStream(file));
			// Written as PNG; after the stream is closed the file is opened in a viewer, and the
			// returned text reports its absolute path.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, ostream);

			ostream.close();
			openImage(file);
			result = getString(R.string.imageSavedAs) + " "
					+ file.getAbsolutePath();
		} catch (Exception e) {
			Log.e("Exception", "Error while saving image", e);
			result = (getString(R.string.errorWhileSavingImage) + e
					.getLocalizedMessage());
		}
		return result;
	}

	/**
	 * Creates an edit text holding the given text
	 */
	public EditText createEditText(String text) {

		EditText input = new EditText(this);
		input.setText(text);

		return input;

	}

	public EditText addLabeledInput(String label, String text,
			int inputTypeFlags, LinearLayout layout) {
		TextView labelView = new TextView(this);
		// Each call appends a 16sp label and an input of the given type to the layout and returns
		// the input for reading later.
		labelView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		labelView.setText(label);
		layout.addView(labelView);

		EditText input = createEditText(text);
		input.setInputType(inputTypeFlags);
		layout.addView(input);
		return input;
	}

	public void updateSystemUi(boolean showSystemUI, boolean fullscreen) {
		// Hiding below KitKat sets a fixed flag value on the decor view; otherwise, above Jelly
		// Bean, the flag sets from setSystemUi go on the canvas. Showing on Jelly Bean or earlier
		// changes no flags.
		if (!showSystemUI && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT)
			// fallback for lower android
			getWindow()
					.getDecorView()
					.setSystemUiVisibility(8);
		else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
			setSystemUi(showSystemUI);
		}

		// Auto-hide is scheduled only when showing in fullscreen with fullScreenPlot set. Pending hides
		// are removed first so at most one is queued.
		if (fullscreen && showSystemUI && AppSettings.fullScreenPlot) {
			// The canvas handler is null while the view is not attached, and then nothing is
			// scheduled.
			Handler handler = getCanvas().getHandler();

			if (handler != null) {
				handler.removeCallbacks(hideUiRunnable);
				// hide ui after 4 seconds, unless the
				// user entered the menu
				if (!menuVisible) {
					handler.postDelayed(hideUiRunnable, 4000);
				}
			}
		}

	}

	public void goBack(MenuItem item) {
		onBackPressed();
	}

	@Override
	protected int getLayoutResource() {
		return R.layout.graphcanvas;
	}

	public GraphCanvas getCanvas() {
		if (canvas == null)
			canvas = (GraphCanvas) findViewById(R.id.GraphCanvas);

		return canvas;
	}

	public void applyFullscreen() {
		// Hides system UI only when fullScreenPlot is set. fullscreen is false, so no auto-hide is
		// scheduled.
		if (AppSettings.fullScreenPlot)
			updateSystemUi(!AppSettings.fullScreenPlot, false);

	}

	@Override
	public void onBackPressed() {
		// Back goes through openEquations, which builds the result intent with the current
		// viewport, instead of plain finishing.
		openEquations();

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The canvas is wired to this activity and its visibility listener before the first
		// fullscreen call, and the sample is loaded before updatePlotter builds the layer.
		getCanvas().setActivity(this);
		getCanvas().setOnSystemUiVisibilityChangeListener(this);

		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			actionBar.addOnMenuVisibilityListener(this);
		}
		applyFullscreen();
		loadSample();
		updatePlotter();
		setupInterstitial();

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.plotmenu, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onKeyUp(int keycode, KeyEvent event) {
		return super.handleKeyUp(keycode, event);
	}

	@Override
	public void onMenuVisibilityChanged(boolean isVisible) {
		menuVisible = isVisible;
		// Opening the menu shows the UI with no auto-hide; closing it shows the UI and, with
		// fullScreenPlot set, schedules the hide, since menuVisible is already false by then.
		updateSystemUi(true, !isVisible);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent makes loadSample read the new intent's sample before the plotter is rebuilt.
		setIntent(intent);

		loadSample();
		updatePlotter();

	}

	@Override
	protected void onPause() {
		super.onPause();
		// Sets the result on every pause, so the latest viewport is already in place as the
		// result.
		buildResultIntent();

	}

	@Override
	protected void onRestart() {
		super.onRestart();
		applyFullscreen();

	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		applyFullscreen();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloads the sample from the intent; the canvas plotter is not rebuilt here.
		loadSample();
	}

	@Override
	protected void onStart() {
		super.onStart();
		loadSample();

	}

	@Override
	protected void onStop() {
		super.onStop();

	}

	@Override
	public void onSystemUiVisibilityChange(int visibility) {
		// react only when the hide-navigation flag changed
		boolean changed = ((systemUiFlags ^ visibility) & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) != 0;
		boolean nowVisible = (visibility & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) == 0;

		systemUiFlags = visibility;

		if (changed && nowVisible) {
			updateSystemUi(true, true);
		} else if (changed && !nowVisible) {
			updateSystemUi(false, false);
		}

	}

	public void openEquations() {

		doIntentAfterInterstitual(buildResultIntent());
	}

	@Override
	public void openEquations(MenuItem item) {
		openEquations();
	}

	public void openEquations(View view) {
		openEquations();
	}

	public void openSettings(MenuItem item) {
		addListener(Screen.SETTINGS);
	}

	@Override
	public void openTable(MenuItem item) {
		Intent intent = new Intent(this, TableActivity.class);
		// Passes the current plotter to TableActivity as it is, while EquationsActivity builds a
		// new layer from its fields.
		intent.putExtra("plotter", plotter);
		doIntentAfterInterstitual(intent);
	}

	public void resetZoom(MenuItem item) {
		getCanvas().resetZoom(item);
	}

	public void saveAsImage(MenuItem item) {
		AlertDialog.Builder alert = new AlertDialog.Builder(this);

		alert.setTitle(R.string.saveAsImage);

		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);

		EditText inputName = addLabeledInput(getString(R.string.name),
				sample.name, InputType.TYPE_CLASS_TEXT, layout);
		EditText inputWidth = addLabeledInput(getString(R.string.imageWidth),
				"1024", InputType.TYPE_CLASS_NUMBER, layout);
		EditText inputHeight = addLabeledInput(getString(R.string.imageHeight),
				"1024", InputType.TYPE_CLASS_NUMBER, layout);

		alert.setView(layout);

		// The OK listener receives the three inputs and reads the values from them.
		alert.setPositiveButton(R.string.oK, new SaveImageDialogListener(this,
				inputName, inputWidth, inputHeight));

		alert.setNegativeButton(R.string.cancel,
				new DialogCancelListener(this));

		alert.show();

	}
}
