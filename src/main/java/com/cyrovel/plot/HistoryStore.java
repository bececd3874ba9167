package com.cyrovel.plot;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Singleton holding the calculator history, oldest entry first; loaded from FileStorage once and
 * written back by save, and at once when it is cleared.
 */
public class HistoryStore {

    private static HistoryStore instance;
    private final Context context;
    private List entries = new ArrayList();

    private HistoryStore(Context context) {
        this.context = context;
    }

    /**
     * The application context is kept for save; the entries are read from the file on the first
     * call only.
     */
    public static synchronized HistoryStore getInstance(Context context) {
        if (instance == null) {
            instance = new HistoryStore(context.getApplicationContext());
            FileStorage.loadHistory(instance, context);
        }
        return instance;
    }

    public void add(CalcEntry entry) {
        entries.add(entry);
    }

    /**
     * Null for an index outside the list.
     */
    public CalcEntry get(int index) {
        if (index < 0 || index >= entries.size()) {
            return null;
        }
        return (CalcEntry) entries.get(index);
    }

    public Collection getAll() {
        return entries;
    }

    void setAll(List newEntries) {
        entries = newEntries;
    }

    public void clear() {
        entries.clear();
        save();
    }

    public void save() {
        FileStorage.saveHistory(this, context);
    }
}
