/*
 * Robolectric test that HistoryStore entries written by save are loaded again by a new store
 * instance. The private static singleton field is set to null by reflection, so that getInstance
 * builds a fresh store that must read the saved data instead of reusing the one in memory.
 */
package com.cyrovel.plot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HistoryStoreTest {

    @Test
    public void savedEntriesComeBackFromTheFile() {
        Context context = RuntimeEnvironment.getApplication();
        ReflectionHelpers.setStaticField(HistoryStore.class, "instance", null);
        HistoryStore store = HistoryStore.getInstance(context);
        // Clearing drops entries left by earlier runs, so the count of 2 holds.
        store.clear();
        store.add(new CalcEntry("2+3", 1, 2, 5, "5"));
        store.add(new CalcEntry("x*y", 3, 4, 12, "12"));
        store.save();

        ReflectionHelpers.setStaticField(HistoryStore.class, "instance", null);
        store = HistoryStore.getInstance(context);

        List entries = new ArrayList(store.getAll());
        assertEquals(2, entries.size());
        // Index 1 is the entry added second, so insertion order is kept; toString gives the
        // formula. An index equal to the size gives null rather than throwing.
        CalcEntry second = store.get(1);
        assertEquals("x*y", second.toString());
        assertEquals(3, second.getXValue(), 0);
        assertEquals(4, second.getYValue(), 0);
        assertEquals(12, second.getResult(), 0);
        assertEquals("12", second.getResultText());
        assertEquals("2+3", store.get(0).getFormula());
        assertNull(store.get(2));
    }
}
