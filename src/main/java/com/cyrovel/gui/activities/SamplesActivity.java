/*
 * Grid screen listing the saved GraphSettings samples held by the SampleManager singleton. Each
 * refresh recomputes the column count from the display width and builds a new adapter over the
 * manager's list. A refresh runs on resume and whenever the manager notifies this listener, which
 * is registered only between onResume and onPause. Taps and context-menu actions open, rename,
 * delete or reset samples; rename, delete and reset go through confirmation dialogs whose listener
 * classes receive this activity. The bitmap cache is saved on pause and on destroy.
 */
package com.cyrovel.gui.activities;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Display;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.GridView;

import com.cyrovel.R;
import com.cyrovel.plot.AppSettings;
import com.cyrovel.plot.BitmapCache;
import com.cyrovel.plot.GraphSettings;
import com.cyrovel.plot.SampleListener;
import com.cyrovel.plot.SampleManager;

import org.jetbrains.annotations.NotNull;

import java.util.List;

/**
 * Grid of saved samples. The adapter is rebuilt from SampleManager on every resume, so edits made
 * in other screens show up on return, and on every change of the samples while it is shown.
 */
public class SamplesActivity extends GlobalActivity implements SampleListener {
    /**
     * Created once when the class loads, with AppSettings.imageWidth as width and imageHeight as
     * height. Later changes to those settings do not resize it.
     */
    public static final Bitmap sampleBitmap = Bitmap.createBitmap(AppSettings.imageWidth, AppSettings.imageHeight, AppSettings.bitmapConfig);
    boolean pendingDelete = false;
    /**
     * Replaced on every refresh; deleteSample and resetDefaults act on whichever adapter the grid
     * currently shows.
     */
    private ArrayAdapter adapter;

    GraphSettings loadSample(int index) {
        return SampleManager.getInstance(this).getSample(index);
    }

    void showDeleteDialog(GraphSettings sample) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.delete);
        // "#1" in the confirmation text is replaced by the sample name
        String question = getText(R.string.deleteSampleConfirmation).toString().replace("#1", sample.name);
        builder.setMessage(question);
        builder.setPositiveButton(R.string.oK, new SampleDeleteListener(this, sample));
        // With a null listener, Cancel only dismisses the dialog.
        builder.setNegativeButton(R.string.cancel, null);
        builder.show();
    }

    private void showRenameDialog(GraphSettings sample) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.name);
        builder.setMessage(R.string.name);
        EditText input = new EditText(this);
        input.setText(sample.name);
        builder.setView(input);
        builder.setPositiveButton(R.string.oK, new SampleRenameListener(this, input, sample));
        builder.setNegativeButton(R.string.cancel, new SampleDialogCancelListener(this));
        builder.show();
    }

    private void refreshSamples() {
        updateColumnCount();
        // A fresh adapter over the current list is built each time rather than notifying the old
        // one, so samples added or removed elsewhere appear.
        adapter = new SampleArrayAdapter(this, this, R.layout.samplesitem, R.id.sampleItemText, this.getSamples());
        this.getGridView().setAdapter(adapter);
    }

    private void updateColumnCount() {
        try {
            final Display display = getWindowManager().getDefaultDisplay();
            int displayWidth = display.getWidth();
            final DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
            // Each column holds a sample image of at least 64px plus 14dp padding on both sides
            int samplePadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14, displayMetrics);
            // Example: at density 2.0 the padding is 28px. With imageWidth 128, each column is
            // 2*28+128 = 184px, so a 1080px display gives 5 columns.
            int sampleWidth = Math.max(64, AppSettings.imageWidth);
            int gridCols = displayWidth / (2 * samplePadding + sampleWidth);
            // On a display narrower than one column, such as 150px against a 184px column, the
            // division gives 0, and the minimum of 1 keeps a single column.
            getGridView().setNumColumns(Math.max(1, gridCols));
        } catch (Exception e) {
            // A failure is logged, and the grid keeps its previous column count.
            Log.e("Exception", "Exception in refreshNumColumns()", e);
        }
    }

    final List getSamples() {
        return SampleManager.getInstance(this).getSamples();
    }

    public void openSample(GraphSettings sample) {
        Intent intent = new Intent(this, EquationsActivity.class);
        intent.putExtra("sample", sample);
        startActivity(intent);
    }

    public void deleteSample(MenuItem menuItem) {
        pendingDelete = true;
    }

    public void deleteSample(GraphSettings sample) {
        // Removing the sample from the current adapter first updates the grid at once; the sample
        // is then dropped from the manager, and its cached image from BitmapCache.
        adapter.remove(sample);
        SampleManager.getInstance(this).deleteSample(sample, this);
        BitmapCache.getInstance(this).removeBitmap(sample);
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.samples;
    }

    public GridView getGridView() {
        return (GridView) findViewById(R.id.gridView);
    }

    public void setupListeners() {
        getGridView().setOnItemClickListener(new SampleItemClickListener(this));
        registerForContextMenu(getGridView());
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        // info.position is the grid position. It indexes the manager's list, which is the list the
        // adapter was built from on the last refresh.
        GraphSettings sample = (GraphSettings) getSamples().get(info.position);
        switch (item.getItemId()) {
            case R.id.openItem:
                openSample(sample);
                return true;
            case R.id.renameItem:
                showRenameDialog(sample);
                return true;
            case R.id.deleteItem:
                showDeleteDialog(sample);
                return true;
            case R.id.resetDefaultsItem:
                // Opens the reset confirmation dialog instead of resetting straight away.
                resetDefaults(item);
                return true;
            case R.id.backItem:
                back(item);
                return true;
        }
        return super.onContextItemSelected(item);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate has set the layout, so getGridView finds the grid.
        setupListeners();
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, view, menuInfo);
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.samplecontextmenu, menu);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.samplesmenu, menu);
        return true;
    }

    @Override
    protected void onDestroy() {
        BitmapCache.getInstance(this).save(this);
        super.onDestroy();
    }

    @Override
    public boolean onKeyUp(int keyCode, @NotNull KeyEvent event) {
        // Goes through handleKeyUp, so key-up events on this screen bypass the drawer helper.
        return super.handleKeyUp(keyCode, event);
    }

    @Override
    protected void onPause() {
        // Once unregistered, manager changes made while another screen is shown do not refresh
        // this one; onResume refreshes anyway.
        SampleManager.getInstance(this).removeListener(this);
        BitmapCache.getInstance(this).save(this);
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The refresh picks up changes made while paused, and only then is the listener added
        // back.
        refreshSamples();
        SampleManager.getInstance(this).addListener(this);
    }

    public void onSamplesChanged() {
        refreshSamples();
    }

    public void resetDefaults() {
        // Clears the adapter, the stored samples and the cached bitmaps, then rebuilds the grid
        // from whatever the manager holds after clearing.
        adapter.clear();
        SampleManager.getInstance(this).clearSamples(this);
        BitmapCache.getInstance(this).clear();
        refreshSamples();
    }

    public void resetDefaults(MenuItem item) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.resetDefaults);
        // The message is the title text with "?" appended.
        String question = getText(R.string.resetDefaults).toString() + "?";
        builder.setMessage(question);
        builder.setPositiveButton(R.string.oK, new ResetDefaultsListener(this));
        builder.setNegativeButton(R.string.cancel, null);
        builder.show();
    }
}
