package com.cyrovel.plot;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;

import com.cyrovel.language.Arabic;
import com.cyrovel.language.Armenian;
import com.cyrovel.language.ChineseSimplified;
import com.cyrovel.language.ChineseTraditional;
import com.cyrovel.language.Czech;
import com.cyrovel.language.Dutch;
import com.cyrovel.language.English;
import com.cyrovel.language.Finnish;
import com.cyrovel.language.French;
import com.cyrovel.language.German;
import com.cyrovel.language.Greek;
import com.cyrovel.language.Hebrew;
import com.cyrovel.language.Hindi;
import com.cyrovel.language.Hungarian;
import com.cyrovel.language.Italian;
import com.cyrovel.language.Language;
import com.cyrovel.language.Latvian;
import com.cyrovel.language.Nepalese;
import com.cyrovel.language.Persian;
import com.cyrovel.language.Polish;
import com.cyrovel.language.Portuguese;
import com.cyrovel.language.Romanian;
import com.cyrovel.language.Russian;
import com.cyrovel.language.Spanish;
import com.cyrovel.language.Swedish;
import com.cyrovel.language.Telugu;
import com.cyrovel.language.Turkish;
import com.cyrovel.math.Numerics;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Locale;

/**
 * Static store of the app settings
 *
 */
public class AppSettings {
   //The pixel configuration of bitmaps used in this app
   public static final Bitmap.Config bitmapConfig = Bitmap.Config.ARGB_8888;
   //Read from the "debug" system property
   public static final boolean debugEnabled = Boolean.getBoolean("debug");
   public static boolean showAxes = false;
   public static boolean smoothCurves = true;
   public static boolean highPrecision = false;
   public static int imageWidth = 96;
   public static int imageHeight = 96;
   public static boolean showLabels = false;
   public static boolean blackBackground = true;
   public static boolean fullScreenPlot = false;
   public static boolean showGrid = true;
   public static boolean showGridNumbers = true;
   public static boolean showAxis = true;
   public static boolean showAxisNumbers = true;
   public static boolean showThumbnails = true;
   public static int lineWidth = 2;
   public static int defaultLocaleIndex = -1;
   public static boolean autoScale = true;
   public static boolean fullScreen = false;
   public static int angleUnit = 0;
   public static int renderPasses = 2;
   public static boolean finalPass = false;
   public static boolean calculateCriticalPoints = true;
   /**
    * 2^-3, i.e. 0.125.
    */
   public static final double derivativeStep = Numerics.pow(2.0, -3.0);
   public static int decimals = 6;
   public static int renderProgress = 10;
   public static boolean roundResults = false;
   //The known locales
   private static final Language arabic = new Arabic();
   private static final Language english = new English();
   private static final Language armenian = new Armenian();
   private static final Language chineseSimplified = new ChineseSimplified();
   private static final Language chineseTraditional = new ChineseTraditional();
   private static final Language czech = new Czech();
   private static final Language dutch = new Dutch();
   private static final Language french = new French();
   private static final Language finnish = new Finnish();
   private static final Language german = new German();
   private static final Language greek = new Greek();
   private static final Language hebrew = new Hebrew();
   private static final Language hindi = new Hindi();
   private static final Language hungarian = new Hungarian();
   private static final Language italian = new Italian();
   private static final Language latvian = new Latvian();
   private static final Language nepalese = new Nepalese();
   private static final Language persian = new Persian();
   private static final Language polish = new Polish();
   private static final Language portuguese = new Portuguese();
   private static final Language romanian = new Romanian();
   private static final Language russian = new Russian();
   private static final Language spanish = new Spanish();
   private static final Language swedish = new Swedish();
   private static final Language telugu = new Telugu();
   private static final Language turkish = new Turkish();
   //The supported languages
   private static final Language[] locales = {english, arabic,
                                                armenian, chineseSimplified, chineseTraditional, czech, dutch,
                                                finnish, french, german, greek, hebrew, hindi, hungarian,
                                                italian, latvian, nepalese, persian, polish, portuguese, romanian, russian,
                                                spanish, swedish, telugu, turkish};
   /**
    * Holds the same instances as locales. Stored indexes are positions in this array, so its order
    * must not change once settings have been written, while locales may be reordered. Both arrays
    * currently share the same order, so the mapping is the identity.
    */
   private static final Language[] sortedLocales = {english, arabic,
                                                armenian, chineseSimplified, chineseTraditional, czech, dutch,
                                                finnish, french, german, greek, hebrew, hindi, hungarian,
                                                italian, latvian, nepalese, persian, polish, portuguese, romanian, russian,
                                                spanish, swedish, telugu, turkish};

   public static Language defaultFunctionSet = new English();
   private static int localeIndex = 0;   

   /*
    * Returns the index in the static list of sorted locales of the locale at a specific
    * index in the list of locales. Used when settings are written to disk.
    * @param idx index in the static list of not sorted locales
    * @return index in the static list of sorted locales
    */
   private static int localeIndexOfSorted(int idx) {
      Language locale = locales[idx];
      for (int i = 0; i < sortedLocales.length; i++) {
         // Matched by identity, which works because both arrays hold the very same instances.
         if (sortedLocales[i] == locale) return i;
      }
      // Unreachable while both arrays hold the same members. Otherwise it falls back to the first
      // entry.
      return 0;
   }

   /*
    * Returns the index in the static list of not sorted locales of the locale at a specific
    * index in the list of sorted locales. Used when settings are loaded from disk.
    * @param idx index in the static list of sorted locales
    * @return index in the static list of not sorted locales
    */
   private static int localeIndexOfLoaded(int idx) {
      // A stored index outside the array throws ArrayIndexOutOfBoundsException, not IOException.
      Language locale = sortedLocales[idx];
      for (int i = 0; i < locales.length; i++) {
         if (locales[i] == locale) return i;
      }
      return 0;
   }

   /**
    * Returns the foreground colour on the current background.
    */
   public static Function getForeground() {
      return blackBackground ? Function.foregroundOnBlack() : Function.foregroundOnWhite();
   }

   /**
    * Returns the background colour.
    */
   public static Function getBackground() {
      return blackBackground ? Function.foregroundOnWhite() : Function.foregroundOnBlack();
   }

   /**
    * Returns the grid colour on the current background.
    */
   public static Function getGridColor() {
      return blackBackground ? Function.gridOnBlack() : Function.gridOnWhite();
   }

   /**
    * Sets locale for the language.
    * @param idx index of the language to set
    * @param context the Android App context
    */
   public static void setLocale(int idx, Context context) {
      // An idx outside locales throws before any state changes.
      Language locale = locales[idx];
      // Set before the resource update, so if that update throws, localeIndex already points at
      // the new language.
      localeIndex = idx;
      Locale l = locale.getLocale();
      // Changes the JVM-wide default Locale as well as the app resources.
      Locale.setDefault(l);
      Configuration config = new Configuration();
      config.locale = l;
      DisplayMetrics metrics = context.getResources().getDisplayMetrics();
      Resources resources = context.getResources();
      resources.updateConfiguration(config, metrics);
   }

   /**
    * Loads the settings; if none were loaded, uses the system language when it is supported.
    * @param context the Android App context
    */
   public static void detectLocale(Context context) {
      boolean loaded = FileStorage.loadSettings(context);
        //Loaded settings already set the locale
      if (!loaded) {
          //Only set the system default locale if its language is supported
          Locale sys = Locale.getDefault();
          // Matching is on the language code only, so a regional variant of a supported language
          // still matches, and the first entry in locales order wins. If nothing matches,
          // localeIndex keeps its value and the resources stay on the system locale.
          if (sys != null) {
              String lang = sys.getLanguage();
              for (int i = 0; i < locales.length; i++) {
                  Language locale = locales[i];
                  if (locale.getLocale().getLanguage().equals(lang)) {
                      setLocale(i, context);
                      return;
                  }
              }
          }
      }
   }

   public static void loadSettings(ObjectInputStream in, Context context) throws IOException {
      // Only version 1 is understood. Any other version reads nothing further and leaves every
      // setting at its current value.
      int version = in.readInt();
      if (version == 1) {
         // Reads must follow the exact order used by writeSettings. The locale is applied before
         // the remaining values are read, so a truncated stream throws part-way with the locale
         // and earlier fields already changed.
         setLocale(localeIndexOfLoaded(in.readInt()), context);
         blackBackground = in.readBoolean();
         fullScreenPlot = in.readBoolean();
         showGrid = in.readBoolean();
         showGridNumbers = in.readBoolean();
         showAxis = in.readBoolean();
         showAxisNumbers = in.readBoolean();
         imageWidth = in.readInt();
         imageHeight = in.readInt();
         lineWidth = in.readInt();
         angleUnit = in.readInt();
      }
   }


   /**
    * The version number and field order form the file format. Adding or reordering a field needs a
    * new version and a matching branch in loadSettings. Only these fields persist; flags such as
    * showAxes or highPrecision return to their defaults on each start.
    */
   public static void writeSettings(ObjectOutputStream out) throws IOException {
      out.writeInt(1);  //Version
      // Written as a sortedLocales position so stored files stay valid if locales is reordered.
      out.writeInt(localeIndexOfSorted(localeIndex));
      out.writeBoolean(blackBackground);
      out.writeBoolean(fullScreenPlot);
      out.writeBoolean(showGrid);
      out.writeBoolean(showGridNumbers);
      out.writeBoolean(showAxis);
      out.writeBoolean(showAxisNumbers);
      out.writeInt(imageWidth);
      out.writeInt(imageHeight);
      out.writeInt(lineWidth);
      out.writeInt(angleUnit);
   }
   
   /**
    * Returns the number of decimals. This depends on the precision mode. 
    */
   public static final int getDecimals() {
      // Outside high precision the count is decimals, 6 by default.
      return highPrecision ? 12 : decimals;
   }
   
   /**
    * Returns the number of steps. This depends on the precision mode. 
    */
   public static final int getStepCount() {
      // Integer arithmetic: renderProgress 10 gives 10 + 900/100 = 19, and renderProgress 5 gives 10 +
      // 450/100 = 14 with the fraction dropped.
      return highPrecision ? 100 : 10 + renderProgress * 90 / 100;
   }
   
   public static final void setHighPrecision(boolean value) {
      highPrecision = value;
   }
   
   /** Returns the available locales that the app can deal with.
    * @return an array of available Locales.
    * @see #getLocaleIndex
    */
   public static Language[] getLocales() {
      // Returns the array itself, so writes into it change what setLocale and detectLocale use.
      return locales;
   }
   
   /**
    * Returns the index number of the Locale that is currently driving translation resource selection
    * as in <CODE>Context.getString(..)</CODE>.
    * @return an index from the available list of Locales. This number indexes
    * the n-th locale of #getLocales.
    */
   public static int getLocaleIndex() {
      return localeIndex;
   }

   /**
    * Commits user settings to file storage.
    * @param context the Android App context
    */
   public static void saveSettings(Context context) {
      FileStorage.saveSettings(context);
   }
}
