/*
 * Saves and restores app state in the app's private files with Java object streams: the current
 * graph sample, the sample library, the sample icons, the calculator entry, the calculation
 * history and the settings. Each save opens its file with openFileOutput, which replaces the old
 * content, and deletes the file if writing throws. Each load reads the file back; a missing file
 * is a normal empty case, while any other error deletes the file. The library and history files
 * share one layout, written by saveObjects: int version 1, int count, then the objects. Each load
 * must read exactly the layout its save writes.
 */
package com.cyrovel.plot;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.FileNotFoundException;
import java.io.ObjectInputStream;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class FileStorage{

	/**
	 * Each name is used by one save and one load below, so a change in what a save writes must be
	 * matched in the load that shares its name.
	 */
	static final String FILE_SAMPLES = "CurrentSample";
	static final String FILE_CALCULATOR = "Calculator";
	static final String FILE_SAMPLE_STORE = "SampleStore";
	static final String FILE_SETTINGS = "Settings";
	static final String FILE_SAMPLEICON_STORE = "SampleIconStore";
	static final String FILE_HISTORY = "CalcHistory";

	static public GraphSettings loadSample(Context context)
	{
		// Stays null if opening fails, so closeInput in finally skips it.
		ObjectInputStream input = null;
		GraphSettings settings = null;

		try
		{
			// This file has no version header, because saveSample writes the bare object.
			input = new ObjectInputStream(new BufferedInputStream(context.openFileInput(FILE_SAMPLES)));

			// Parse graph data
			settings = (GraphSettings) input.readObject();
		}catch(FileNotFoundException f)
		{
			// A missing file only means nothing was saved yet, so settings stays null and nothing
			// is deleted.
			f.printStackTrace();
		}catch(Exception e)
		{
			e.printStackTrace();
			// Corrupt data, a failed cast or a changed class removes the file so later loads start
			// fresh; null is still returned.
			deleteFile(FILE_SAMPLES, context);
		}finally
		{
			closeInput(input);
		}
		
		return settings; 
	}

	static public void saveSample(GraphSettings graphSettings, Context context)
	{
		ObjectOutput output = null;
		try
		{		
			// Mode 0 is private mode, which overwrites any earlier file of this name.
			output = new ObjectOutputStream(new BufferedOutputStream(context.openFileOutput(FILE_SAMPLES , 0)));
			output.writeObject(graphSettings);
		}
		catch(Exception e)
		{
			e.printStackTrace();
			deleteFile(FILE_SAMPLES, context);
		}finally
		{
			// Close resource
			closeOutput(output);
		}
	}
	
	static public void loadSampleStore(SampleManager sampleManager, Context context)
	{
		ObjectInputStream input = null;      
      try{
			input = new ObjectInputStream(new BufferedInputStream(context.openFileInput(FILE_SAMPLE_STORE)));
			// Parse graph settings
			int version = input.readInt();
			// Any other version is skipped without error, leaving the manager unchanged and the
			// file in place.
			if(version == 1)
			{
				int count = input.readInt();
				// The stored count sets the capacity; a negative count makes ArrayList throw,
				// which lands in the generic catch and deletes the file.
				List<GraphSettings> settingsList = new ArrayList<GraphSettings>(count);
				for(;count > 0; --count)
				{
					settingsList.add((GraphSettings) input.readObject());
				}

				// Sort list of samples
				Collections.sort(settingsList, SampleComparator.getInstance());
				sampleManager.setSamples(settingsList); 
			}
		} catch (FileNotFoundException e)
		{
			// No stored samples yet
			sampleManager.loadDefaultSamples();
		} catch(Exception e)
		{
			e.printStackTrace();
			deleteFile(FILE_SAMPLE_STORE, context);
		}finally
		{
			// Close resource
			closeInput(input);
		}
	}
	
	static public void saveSampleStore(Context context)
	{
		// The samples come from the SampleManager singleton, not from a parameter.
		saveObjects(FILE_SAMPLE_STORE, SampleManager.getInstance(context).getSamples(), context);
	}

	/**
	 * Writes a file format version, the count and then each object; a failed write deletes the file.
	 */
	static void saveObjects(String fileName, Collection<?> objects, Context context)
	{
		ObjectOutput output = null;
		try
		{
			output = new ObjectOutputStream(new BufferedOutputStream(context.openFileOutput(fileName, 0)));

			// Write a file format version
			output.writeInt(1);

			// Write objects
			output.writeInt(objects.size());
			for(Object object:objects)
			{
				output.writeObject(object);
			}
		}catch(Exception e)
		{
			e.printStackTrace();
			deleteFile(fileName, context);
		}finally
		{
			// Close resource
			closeOutput(output);
		}
	}
	
	static public boolean saveSampleIcons(BitmapCache bitmapCache, Context context)
	{
		ObjectOutputStream output = null;
		// Stays true unless the catch block runs.
		boolean iconsSaved=true;
		try
		{	Hashtable<String,Bitmap> currentIcons=bitmapCache.getBitmaps();
			output = new ObjectOutputStream(new BufferedOutputStream(context.openFileOutput(FILE_SAMPLEICON_STORE , 0)));
		    
			// Write a file format version
			output.writeInt(1);

			// Write icons
			output.writeInt(currentIcons.size());
			Set<?> bitmapSet = currentIcons.entrySet();
			Iterator<?> iterator = bitmapSet.iterator();
			while (iterator.hasNext()) {
			    Map.Entry<?,?> mapEntry = (Map.Entry<?,?>) iterator.next();
			    String key=(String)mapEntry.getKey();
			    Bitmap bitmap=(Bitmap)mapEntry.getValue();
				// Each entry is a UTF key followed by PNG bytes written straight into the object
				// stream, and loadSampleIcons reads them back in that order.
				output.writeUTF(key);
				// A false result from compress is turned into an exception, so it goes through the
				// same delete-and-return-false path.
				if(!bitmap.compress(Bitmap.CompressFormat.PNG, 100, output))
				{
					throw new Exception("Could not save icons");
				}
			}
		}catch(Exception e)
		{
			e.printStackTrace();
			deleteFile(FILE_SAMPLEICON_STORE, context);
			iconsSaved=false;
		}finally
		{
			// Close resource
			closeOutput(output);
		}
		return iconsSaved;
	}
	
	static public Hashtable<String,Bitmap> loadSampleIcons(Context context)
	{
		ObjectInputStream input = null;      
		Hashtable<String,Bitmap> iconHash=null;
      try{
			input = new ObjectInputStream(new BufferedInputStream(context.openFileInput(FILE_SAMPLEICON_STORE)));
			// Parse icons
			int version = input.readInt();
			// A version other than 1 leaves iconHash null, the same result as a missing file.
			if(version == 1)
			{
				int count = input.readInt();
				iconHash=new Hashtable<String,Bitmap>(count);
				for(;count > 0; --count)
				{
					String key=input.readUTF();
					// The decoder reads from the shared stream; if it returns null, Hashtable.put
					// throws NullPointerException, which deletes the file and returns null.
					Bitmap icon = BitmapFactory.decodeStream(input);
					iconHash.put(key, icon);
				}
			}
		} catch (FileNotFoundException e)
		{
			e.printStackTrace();
			// A missing file, an unknown version and an unreadable file all give callers null.
			iconHash=null;
		} catch(Exception e)
		{
			e.printStackTrace();
			deleteFile(FILE_SAMPLEICON_STORE, context);
			iconHash=null;
		}finally
		{
			// Close resource
			closeInput(input);
		}
      return iconHash;
	}
	
	static public void saveCalculator(CalcEntry calcEntry, Context context)
	{
		ObjectOutput output = null;
		try
		{
			output = new ObjectOutputStream(new BufferedOutputStream(context.openFileOutput(FILE_CALCULATOR, 0)));
			
			// Write a file format version
			output.writeInt(1);
			
			output.writeObject(calcEntry);
		}
		catch(Exception e)
		{
			e.printStackTrace();
			deleteFile(FILE_CALCULATOR, context);
		}finally
		{
			// Close resource
			closeOutput(output);
		}
	}
	
	static public CalcEntry loadCalculator(Context context)
	{
		ObjectInputStream input = null;
		CalcEntry entry = null;

		try
		{
			input = new ObjectInputStream(new BufferedInputStream(context.openFileInput(FILE_CALCULATOR)));

			// Parse calculator state
			int version = input.readInt();
			// With any other version, entry stays null and the file is kept.
			if(version == 1)
			{
				entry = (CalcEntry)input.readObject();
			}

		}catch(FileNotFoundException f)
		{
			f.printStackTrace();
		}catch(Exception e)
		{
			e.printStackTrace();
			deleteFile(FILE_CALCULATOR, context);
		}finally
		{
			// Close resource
			closeInput(input);
		}
		
		return entry;
	}

	static public void saveHistory(HistoryStore historyStore, Context context)
	{
		saveObjects(FILE_HISTORY, historyStore.getAll(), context);
	}

	static public void loadHistory(HistoryStore historyStore, Context context)
	{
		ObjectInputStream input = null;
		try
		{
			input = new ObjectInputStream(new BufferedInputStream(context.openFileInput(FILE_HISTORY)));
			// Parse history entries
			int version = input.readInt();
			if(version == 1)
			{
				int count = input.readInt();
				// setAll runs only after every entry is read, so a failure part way through leaves
				// the store unchanged.
				List<CalcEntry> entries = new ArrayList<CalcEntry>(count);
				for(;count > 0; --count)
				{
					entries.add((CalcEntry) input.readObject());
				}
				historyStore.setAll(entries);
			}
		}catch(FileNotFoundException f)
		{
			// No stored history yet
		}catch(Exception e)
		{
			e.printStackTrace();
			deleteFile(FILE_HISTORY, context);
		}finally
		{
			// Close resource
			closeInput(input);
		}
	}

	static public void saveSettings(Context context)
	{
		ObjectOutputStream output = null;
		try
		{
			output= new ObjectOutputStream(new BufferedOutputStream(context.openFileOutput(FILE_SETTINGS, 0)));
			// AppSettings.writeSettings decides the layout, and AppSettings.loadSettings must read
			// it in the same order.
			AppSettings.writeSettings(output);
		} catch(Exception e)
		{
			e.printStackTrace();
			deleteFile(FILE_SETTINGS, context);
		}finally
		{
			// Close resource
			closeOutput(output);
		}
	}


	static public boolean loadSettings(Context context)
	{
		ObjectInputStream input = null;
		boolean result = false;

		try
		{
			input = new ObjectInputStream(new BufferedInputStream(context.openFileInput(FILE_SETTINGS)));
			AppSettings.loadSettings(input, context);
			// True is returned only when AppSettings.loadSettings returns without throwing.
			result = true;
		}catch(FileNotFoundException f)
		{
			f.printStackTrace();
		}catch(Exception e)
		{
			e.printStackTrace();
			deleteFile(FILE_SETTINGS, context);
		} finally
		{
			// Close resource
			closeInput(input);
		}
		return result;
	}

	/**
	 * Exceptions here are printed and not rethrown, because the callers run this inside their own
	 * catch blocks.
	 */
	public static void deleteFile(String fileName, Context context) {
		try {
			context.deleteFile(fileName);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Close errors are printed and not passed on.
	 */
	public static void closeInput(ObjectInputStream input) {
		if (null != input) {
			try {
				input.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Closing flushes the buffered bytes to the file.
	 */
	public static void closeOutput(ObjectOutput output) {
		if (null != output) {
			try {
				output.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
