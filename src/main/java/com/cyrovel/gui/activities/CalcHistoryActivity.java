/*
 * Lists past calculator entries from the shared HistoryStore and sends a chosen one back to
 * CalculatorActivity. The adapter is rebuilt from the store on each resume and after the menu
 * reset clears the store, so the list matches the store's contents at those points. Item clicks go
 * to a HistoryItemClickListener built with this activity, and openCalc passes the entry under the
 * "CalcEqn" extra that CalculatorActivity reads.
 */
package com.cyrovel.gui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.cyrovel.R;
import com.cyrovel.plot.CalcEntry;
import com.cyrovel.plot.HistoryStore;

import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;
import java.util.Collection;

public class CalcHistoryActivity extends GlobalActivity {

    /**
     * Replaced by a new adapter on each refreshList call rather than updated in place.
     */
    private ArrayAdapter historyAdapter;

    void openCalc(@NotNull CalcEntry entry) {
        Intent intent = new Intent(this, CalculatorActivity.class);
        // The "CalcEqn" key must match the one CalculatorActivity.loadFromIntent checks, where the
        // entry is read back with getSerializableExtra.
        intent.putExtra("CalcEqn", entry);
        startActivity(intent);
    }

    CalcEntry getEntry(int position) {

        // Looks the entry up in the store by index, not in the adapter.
        HistoryStore calcEqnHistory = HistoryStore.getInstance(this);
        return calcEqnHistory.get(position);

    }

    private void refreshList() {

        // Copies the store's collection into a fresh list, so the adapter works on a snapshot
        // taken at this moment.
        ArrayList<CalcEntry> entries = new ArrayList(loadEntries());
        historyAdapter = new HistoryAdapter(this, this, R.layout.calc_history_item, R.id.equationText, entries, entries);
        getListView().setAdapter(historyAdapter);

    }

    private Collection loadEntries() {
        HistoryStore calcEqnHistory = HistoryStore.getInstance(this);
        return calcEqnHistory.getAll();
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.calc_history;
    }

    public void setupListeners() {
        getListView().setOnItemClickListener(new HistoryItemClickListener(this));
        // Lets long presses on list rows open a context menu.
        registerForContextMenu(getListView());
    }

    public ListView getListView() {
        // Searches by id on every call; findViewById returns null until the layout holding
        // R.id.listView is in place.
        return (ListView) findViewById(R.id.listView);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupListeners();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.historymenu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onKeyUp(int keyCode, @NotNull KeyEvent keyEvent) {
        return super.handleKeyUp(keyCode, keyEvent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        refreshList();
    }

    /**
     * Menu handler that empties the store, then rebuilds the list so the cleared history shows at
     * once.
     */
    public void reset(MenuItem menuItem) {
        HistoryStore calcEqnHistory = HistoryStore.getInstance(this);
        calcEqnHistory.clear();
        refreshList();
    }

}
