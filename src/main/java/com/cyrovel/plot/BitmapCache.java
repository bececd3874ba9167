/*
 * Keeps one process-wide table of thumbnail bitmaps keyed by graph name, filled from
 * FileStorage.loadSampleIcons when getInstance first runs. Every put, remove or clear sets a dirty
 * flag. save writes the table through FileStorage.saveSampleIcons only while that flag is set,
 * then clears it.
 */
package com.cyrovel.plot;

import android.content.Context;
import android.graphics.Bitmap;

import java.util.Hashtable;

public class BitmapCache {

    private static BitmapCache instance;
    private final Hashtable bitmaps;
    private boolean dirty = false;

    private BitmapCache(Context context) {
        Hashtable loaded = FileStorage.loadSampleIcons(context);
        if (loaded != null) {
            bitmaps = loaded;
        } else {
            // Used when loading returns null; 40 is just the starting capacity of an empty table.
            bitmaps = new Hashtable(40);
        }
    }

    public synchronized static BitmapCache getInstance(Context context) {
        if (instance == null) {
            instance = new BitmapCache(context);
        }
        return instance;
    }

    public Bitmap getBitmap(String name) {
        return (Bitmap) bitmaps.get(name);
    }

    /**
     * Returns the live table itself, so changes made through it do not set dirty.
     */
    public Hashtable getBitmaps() {
        return bitmaps;
    }

    public void removeBitmap(GraphSettings sample) {
        bitmaps.remove(sample.name);
        dirty = true;
    }

    public void putBitmap(String name, Bitmap image) {
        bitmaps.put(name, image);
        dirty = true;
    }

    public void clear() {
        bitmaps.clear();
        dirty = true;
    }

    public void save(Context context) {
        if (dirty) {
            FileStorage.saveSampleIcons(this, context);
            dirty = false;
        }
    }

}
