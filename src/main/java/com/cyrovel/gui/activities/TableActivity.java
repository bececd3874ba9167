/*
 * Shows the critical points of a plot as a table. The CriticalPointLayer arrives serialized in the
 * "plotter" intent extra. buildTable computes its points and fills the TableLayout with a bold
 * header row plus one row per point, whose text takes the point's function color. Cells use the
 * cell background with 1px margins over the table background. Any exception while building is
 * logged and shown as a toast.
 */
package com.cyrovel.gui.activities;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.cyrovel.R;
import com.cyrovel.plot.CriticalPoint;
import com.cyrovel.plot.CriticalPointLayer;
import com.cyrovel.plot.Function;
import com.cyrovel.plot.ProgressListener;

import java.util.Iterator;
import java.util.List;

public class TableActivity extends GlobalActivity {
    private CriticalPointLayer plotter;

    // Moves every "=" onto its own line
    private String formatForTable(String text) {
        // Whitespace before each "=" is dropped as well: "x = 2 = 3" becomes "x", "= 2" and "= 3"
        // on three lines.
        return text.replaceAll("\\s*=", "\n=");
    }

    private void addSpacer(TableRow row) {
        LinearLayout spacer = new LinearLayout(this);
        TableRow.LayoutParams params = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.MATCH_PARENT);
        params.setMargins(0, 0, 0, 0);
        params.width = 2000;
        spacer.setLayoutParams(params);
        spacer.setBackgroundColor(Function.getCellBackground().getColor());
        row.addView(spacer);
    }

    private void addCell(String text, TableRow row, Typeface font) {
        addStyledCell(text, row, font, null);
    }

    private void addStyledCell(String text, TableRow row, Typeface font, Function func) {
        TextView cell = new TextView(this);
        TableRow.LayoutParams params = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.MATCH_PARENT);
        // The 1px margins leave gaps where the table background, set in buildTable, shows between
        // cells.
        params.setMargins(1, 1, 1, 1);
        cell.setLayoutParams(params);
        cell.setBackgroundColor(Function.getCellBackground().getColor());
        cell.setText(text);
        cell.setTypeface(font);
        cell.setTextSize(14.0f);
        cell.setSingleLine(false);
        cell.setMaxLines(3);
        cell.setHorizontallyScrolling(false);
        // Text runs to at most three lines; longer text is cut at the start, so its end stays
        // visible.
        cell.setEllipsize(TextUtils.TruncateAt.START);
        cell.setGravity(Gravity.CENTER);
        // Header cells pass null and keep the default text color.
        if (func != null) {
            cell.setTextColor(func.getColor());
        }
        row.addView(cell);
    }

    private void addColoredCell(String text, TableRow row, Function func) {
        addStyledCell(text, row, Typeface.DEFAULT, func);
    }

    private void loadPlotter() {
        Intent intent = getIntent();
        if (intent != null) {
            // A missing extra yields null, and buildTable then does nothing.
            this.plotter = (CriticalPointLayer) intent.getSerializableExtra("plotter");
        }
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.tablelayout;
    }

    public void buildTable() {
        try {
            if (this.plotter != null) {
                List points = this.plotter.collectCriticalPoints((ProgressListener) null);
                TableLayout table = (TableLayout) findViewById(R.id.tableLayout);
                table.setBackgroundColor(Function.getTableBackground().getColor());
                table.setShowDividers(LinearLayout.SHOW_DIVIDER_BEGINNING | LinearLayout.SHOW_DIVIDER_MIDDLE | LinearLayout.SHOW_DIVIDER_END);
                // Clearing first means a repeated call replaces the rows instead of adding to
                // them.
                table.removeAllViews();
                TableRow row = new TableRow(this);
                addCell("f(x)", row, Typeface.DEFAULT_BOLD);
                addCell("x", row, Typeface.DEFAULT_BOLD);
                addCell("y", row, Typeface.DEFAULT_BOLD);
                addCell("description", row, Typeface.DEFAULT_BOLD);
                addSpacer(row);
                table.addView(row);
                Iterator iterator = points.iterator();
                while (iterator.hasNext()) {
                    CriticalPoint point = (CriticalPoint) iterator.next();
                    TableRow dataRow = new TableRow(this);
                    // The label comes from the point's index; for example, index 2 gives "f2(x)".
                    addStyledCell("f" + point.getIndex() + "(x)", dataRow, Typeface.DEFAULT, point.getFunction());
                    addColoredCell(formatForTable(point.getXText()), dataRow, point.getFunction());
                    addColoredCell(formatForTable(point.getYText()), dataRow, point.getFunction());
                    addColoredCell(point.getDescription(), dataRow, point.getFunction());
                    addSpacer(dataRow);
                    table.addView(dataRow);
                }
            }
        } catch (Exception e) {
            Log.e("exception", "Error while building table: " + e.getMessage(), e);
            // The message is the localized error text, then ": ", then the exception message.
            String errorMessage = getText(R.string.error) + ": " + e.getMessage();
            Toast.makeText(this, errorMessage, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadPlotter();
        buildTable();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // setIntent comes first because loadPlotter reads getIntent; the table is not rebuilt
        // here.
        setIntent(intent);
        loadPlotter();
    }
}
