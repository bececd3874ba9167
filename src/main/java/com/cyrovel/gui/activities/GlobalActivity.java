/*
 * Base activity that hands navigation-drawer work to a NavigationDrawerHelper built with the
 * activity itself. Lifecycle, configuration, key-up, options-item and title events are forwarded
 * to the helper. For key-up and options items, the default handling runs only when the helper
 * reports that it did not consume the event. Subclasses supply their layout through
 * getLayoutResource. The remaining public methods take a MenuItem and navigate: they go back,
 * exit, or start EquationsActivity either plainly or with an "ACTION" extra of "TABLE" or "PLOT".
 */
package com.cyrovel.gui.activities;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;

import org.jetbrains.annotations.NotNull;

public abstract class GlobalActivity extends android.support.v7.app.ActionBarActivity {
    private final NavigationDrawerHelper delegate = new NavigationDrawerHelper(this);

    public void addListener(Screen listener) {
        delegate.startScreen(listener);
    }

    /**
     * Skips the helper and goes straight to the default key-up handling, so a subclass's onKeyUp
     * can call it to bypass the drawer.
     */
    protected boolean handleKeyUp(int keyCode, KeyEvent event) {
        return super.onKeyUp(keyCode, event);
    }

    public void back(MenuItem item) {
        onBackPressed();
    }

    public void exit(MenuItem item) {
        delegate.exit(item);
    }

    protected abstract int getLayoutResource();

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        delegate.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set before the helper's onCreate, so any view lookup the helper makes
        // there sees the subclass's views.
        setContentView(getLayoutResource());
        delegate.onCreate(savedInstanceState);
    }

    @Override
    public boolean onKeyUp(int keyCode, @NotNull KeyEvent event) {
        // A true result from the helper ends handling here.
        if (!delegate.onKeyDown(keyCode, event)) {
            return super.onKeyUp(keyCode, event);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (delegate.onOptionsItemSelected(item)) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        delegate.syncState(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        delegate.selectCurrentItem();
    }

    public void openEquations(MenuItem item) {
        startActivity(new Intent(this, EquationsActivity.class));
    }

    public void openTable(MenuItem item) {
        Intent intent = new Intent(this, EquationsActivity.class);
        intent.putExtra("ACTION", "TABLE");
        startActivity(intent);
    }

    public void plotAction(MenuItem item) {
        Intent intent = new Intent(this, EquationsActivity.class);
        intent.putExtra("ACTION", "PLOT");
        startActivity(intent);
    }

    @Override
    public void setTitle(CharSequence title) {
        delegate.setTitle(title);
    }
}
