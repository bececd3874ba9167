package com.cyrovel.plot;

import android.content.Context;

import com.cyrovel.R;
import com.cyrovel.language.StringResources;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

/**
 * Singleton that stores and manages persistence of the sample functions
 *
 */
public class SampleManager {
   // Keeps a unique instance of the SampleManager
   private static SampleManager instance = null;
   //The default function sample.
   public static final GraphSettings defaultSample = new GraphSettings("", "y=x", -10.0, 10.0, -10.0, 10.0);
   /**
    * Kept sorted by SampleComparator so insertSorted can stop at the first larger name. It is null
    * after clearSamples until defaults are loaded again.
    */
   private List samples = new ArrayList();
   private boolean modified = false;
   //Listeners for changes of the samples
   private List listeners = new ArrayList(3);


   private SampleManager() {
   }

   /**
    * Returns an instance of the SampleManager. An instance is only made once, and only if it is needed.
    * At that point, samples are loaded from file storage.
    * @param context the Android App context
    * @return the SampleManager
    */
   public static synchronized SampleManager getInstance(Context context) {
      if (instance == null) {
         instance = new SampleManager();
         // The instance is assigned before loading, so any getInstance call made during the load
         // returns this same object instead of creating a second one.
         FileStorage.loadSampleStore(instance, context);
      }

      return instance;
   }

   /**
    * Inserts a sample in the list, keeping the list sorted by name. A sample with the same name
    * is replaced. No modification event is invoked.
    * @param sample the new sample to add to the store
    * @param context the Android App context
    */
   private void insertSorted(GraphSettings sample, Context context) {
      SampleComparator cmp = SampleComparator.getInstance();

      // Precondition: samples is non-null and already sorted by name. A null list throws here, so
      // public callers replace null with defaults first.
      ListIterator iter = samples.listIterator();

      while(iter.hasNext()) {
         GraphSettings s = (GraphSettings)iter.next();
         // compareSamples ignores case, so "Sine" and "sine" count as the same name and the new
         // sample replaces the stored one.
         int ret = cmp.compareSamples(s, sample);
         if (ret == 0) {
            //Same name, so replace it
            BitmapCache cache = BitmapCache.getInstance(context);
            // The old entry's cached bitmap is dropped because its settings are being replaced.
            cache.removeBitmap(s);
            iter.set(sample);
            return;
         }
         else if (ret > 0) {
            //Insert sample here
            if (iter.hasPrevious()) iter.previous();
            // next() has just returned s, so stepping back puts the cursor before s and add places
            // the new sample ahead of it. For example, inserting "B" into [A, C] stops at C and
            // gives [A, B, C].
            iter.add(sample);
            return;
         }
      }
      // Reached when the list is empty or every stored name is smaller, so the sample goes at the
      // end.
      iter.add(sample);
   }


   /**
    * Names come from StringResources, so both the names and their sorted order depend on the
    * current language.
    */
   private List createDefaultSamples() {
      List newSamples = new ArrayList(20);
      newSamples.add(new GraphSettings(StringResources.getString(R.string.climbingSine),
      new String[] {"y=sin(israd(x))+x", "y=sin(israd(x))-x", "y=-sin(israd(x))-x", "y=-sin(israd(x))+x"},
      -3.2, 3.2, -3.2, 3.2));

      newSamples.add(new GraphSettings(StringResources.getString(R.string.cubical),
      new String[] {"y=-0.01x^3+0.1x^2+x-2"}, -15.0, 20.0, -5.0, 10.0, -10.0, 10.0, false, true, true, false));

      newSamples.add(new GraphSettings(StringResources.getString(R.string.dampedOscillation),
      new String[] {"y=10e^(-0.2x)sin(israd(2x))", "y=10e^(-0.2x)", "y=-10e^(-0.2x)"}, 0.0, 20.0, -10.0, 10.0));

      newSamples.add(new GraphSettings(StringResources.getString(R.string.discreteFunctions),
      new String[] {"y=x%3", "y=frac(x-1)+1", "y=ceil(x)", "y=floor(x)"},
      new Function[] {Function.firstPreset(), Function.thirdPreset(), Function.fifthPreset(), Function.sixthPreset()},
      0.99, 3.02, 0.99, 3.02, -10.0, 10.0, false, false, false, false));

      newSamples.add(new GraphSettings(StringResources.getString(R.string.exponential),
      new String[] {"y=e^(x)", "y=ln(x)", "y=x"}, -3.0, 3.0, -3.0, 3.0));

      newSamples.add(new GraphSettings(StringResources.getString(R.string.hyperboles),
      new String[] {"y=1/x", "y=2*f(1)", "y=3*f(1)", "y=4*f(1)", "y=5*f(1)", "y=6*f(1)", "y=7*f(1)"},
      Function.defaultPresets, 0.0, 4.0, 0.0, 4.0, -10.0, 10.0, false, false, false, false));

      newSamples.add(new GraphSettings(StringResources.getString(R.string.gaussCurve),
      new String[] {"y=1/(0.4sqrt(2pi))e^(-0.5((x-1)/0.4)^2)"}, -0.5, 3.0, -1.6, 1.6, -10.0, 10.0, 
         false, true, false, false));

      newSamples.add(new GraphSettings(StringResources.getString(R.string.lineairSine),
      new String[] {"y=xsin(israd(x))", "y=x", "y=-x"}, -10.0, 10.0, -10.0, 10.0));

      newSamples.add(new GraphSettings(StringResources.getString(R.string.goniometricExponentialFunction),
         new String[] {"y=3^(2sin(israd(x)))"}, 0.0, 10.0, 0.0, 20.0, -10.0, 10.0, false, false, false, true));

      newSamples.add(new GraphSettings(StringResources.getString(R.string.muscle),
      new String[] {"y=sinh(x)", "y=f(1)+1", "y=f(1)+2", "y=f(1)+3", "y=f(1)+4", "y=f(1)+5", "y=f(1)+6"},
      Function.defaultPresets, -5.0, 5.0, -10.0, 10.0, -10.0, 10.0, 
         false, false, false, false));

      newSamples.add(new GraphSettings(StringResources.getString(R.string.paraboles),
      new String[] {"y=0.2x^2-5", "y=-0.1xx+6", "y=-0.3xx-3"}, -10.0, 10.0, -10.0, 10.0));

      newSamples.add(new GraphSettings(StringResources.getString(R.string.parametricEquations),
      new String[] {"x=tsin(israd(t));y=tcos(israd(t))", "x=2tsin(israd(t));y=2tcos(israd(t))",
                    "x=3tsin(israd(t));y=3tcos(israd(t))"},
      -10.0, 10.0, -10.0, 10.0, -30.0, 30.0, false, false, false, false));

      newSamples.add(new GraphSettings(StringResources.getString(R.string.polarEquations),
      new String[] {"r=cos(israd(4t))", "r=2f(1)", "r=3f(1)"}, -3.0, 3.0, -3.0, 3.0, -4.0, 4.0, false, false,false,false));

      newSamples.add(new GraphSettings(StringResources.getString(R.string.rainbow),
      new String[] {"x^2+y^2=10", "f(1)-1", "f(1)-2", "f(1)-3", "f(1)-4", "f(1)-5", "f(1)-6"},
      Function.defaultPresets, -4.0, 4.0, -4.0, 6.0, -10.0, 10.0, false, false, false, false));

      newSamples.add(new GraphSettings(StringResources.getString(R.string.sineWave),
      new String[] {"y=sin(israd(x))", "y=cos(israd(x))", "y=-sin(israd(x))", "y=-cos(israd(x))"},
      new Function[] {Function.firstPreset(), Function.secondPreset(), Function.thirdPreset(), Function.fifthPreset()},
      -3.0, 3.0, -2.0, 2.0, -10.0, 10.0, false, false, false, false));

      newSamples.add(new GraphSettings(StringResources.getString(R.string.squareRoot),
         new String[] {"y=sqrt(x)", "y=x^2", "y=x"}, 0.0, 1.5, 0.0, 1.5));
      
      newSamples.add(new GraphSettings(StringResources.getString(R.string.tangent),
      new String[] {"y=tan(israd(x))", "y=-tan(israd(x))"}, -1.5, 1.5, -1.5, 1.5));

      newSamples.add(new GraphSettings(StringResources.getString(R.string.triangle),
      new String[] {"y=20", "y=x", "y=-x+100"}, 20.0, 80.0, 10.0, 50.0));

      newSamples.add(new GraphSettings(StringResources.getString(R.string.flower),
      new String[] {"r=10cos(israd(4t))", "r=9.5cos(israd(4t))", "r=8cos(israd((4t-pi/2)))", "r=6cos(israd(6t-pi/4))",
                    "r=2"},
      new Function[] {Function.firstPreset(), Function.firstPreset(), Function.secondPreset(), Function.fourthPreset(), Function.fifthPreset()},
      -10.0, 10.0, -10.0, 10.0, -4.0, 4.0, 
         false, false, false, false));

      // Sorting after all adds lets the entries above stay in any order. The result must be sorted
      // for insertSorted to work.
      Collections.sort(newSamples, SampleComparator.getInstance());
      return newSamples;
   }

   /**
    * Signals that the samples have changed
    * @param context the Android App context
    */
   private void markChanged(Context context) {
      // Order is flag, save, then notify, so listeners run only after the save has been requested.
      modified = true;
      //Save immediately, as soon as the need arises
      FileStorage.saveSampleStore(context);
      Iterator iter = listeners.iterator();
      while (iter.hasNext()) {
         SampleListener listen = (SampleListener)iter.next();
         // A listener that throws stops the remaining listeners from being notified and propagates
         // to the caller of the change.
         listen.onSamplesChanged();
      }
   }

   /**
    * Registers a listener for changes of the samples
    * @param listener the listener to add
    */
   public void addListener(SampleListener listener) {
      listeners.add(listener);
   }

   /**
    * Unregisters a listener for changes of the samples
    * @param listener the listener to remove
    */
   public void removeListener(SampleListener listener) {
      listeners.remove(listener);
   }

   /**
    * Returns the sample at the specified index in the "sorted" list.
    * @param index the location of the sample to be returned
    * @return the GraphSettings object
    */
   public GraphSettings getSample(int index) {
      // An index outside the list throws IndexOutOfBoundsException. An empty store is first filled
      // with defaults.
      return (GraphSettings)getSamples().get(index);
   }


   /**
    * Returns the sorted list of samples.
    * A missing or empty list is replaced by the default samples.
    * @return the sorted list of samples
    */
   public List getSamples() {
      // An empty store is never returned from here. Defaults put in at this point are neither
      // saved nor announced to listeners.
      if (samples == null || samples.isEmpty()) {
         samples = createDefaultSamples();
      }
      return samples;
   }

   /**
    * Adds a sample to the store. Note that this method insures the stored samples are sorted by name.
    * @param sample the new sample to add
    * @param context the Android App context
    */
   public void addSample(GraphSettings sample, Context context) {
      // Only null is replaced by defaults here, not an empty list. Adding to an empty list
      // therefore leaves just this one sample, and getSamples keeps it.
      if (samples == null) loadDefaultSamples();

      insertSorted(sample, context);
      markChanged(context);
   }

   /**
    * Updates a graph sample in the store. Note that this method insures the stored samples are sorted by name.
    * @param sample the sample to update
    * @param newName the new name
    * @param context the Android App context
    */
   public void updateSample(GraphSettings sample, String newName, Context context) {
      if (samples == null) loadDefaultSamples();

      // Removing before renaming lets insertSorted place the sample at its new sorted position.
      // This deletion already saves and notifies, so listeners are called twice per update and
      // first see the list without the sample.
      deleteSample(sample, context);
      sample.name = newName;
      insertSorted(sample, context);
      markChanged(context);
   }

   /**
    * Sets the samples
    * This method invokes no modification event
    * @param newSamples the new sample list
    */
   public void setSamples(List newSamples) {
      // The list is taken as given and is neither sorted nor saved here. insertSorted relies on it
      // already being sorted by name.
      samples = newSamples;
   }

   /**
    * Loads the default set of function samples
    */
   public void loadDefaultSamples() {
      samples = createDefaultSamples();
   }

   /**
    * Deletes all samples
    * @param context the Android App context
    */
   public void clearSamples(Context context) {
      // Setting null rather than emptying the list means the next getSamples or addSample starts
      // again from the default samples.
      samples = null;
      markChanged(context);
   }

   /**
    * Deletes a graph sample in the store.
    * @param index the position of the function to be deleted
    * @param context the Android App context
    */
   public void deleteSample(int index, Context context) {
      // Resolving the index through getSample may first fill an empty store with defaults.
      deleteSample(getSample(index), context);
   }

   /**
    * Deletes a graph sample in the store.
    * @param sample the graph to delete
    * @param context the Android App context
    */
   public void deleteSample(GraphSettings sample, Context context) {
      BitmapCache cache = BitmapCache.getInstance(context);
      cache.removeBitmap(sample);
      // This uses the field directly, so a null store throws here. A sample that is not in the
      // list still has its bitmap dropped and still triggers a save and notification.
      samples.remove(sample);
      markChanged(context);
   }
}
