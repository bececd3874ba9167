package com.cyrovel.plot;

import java.util.Comparator;

/**
 * Compares two samples by name, ignoring case.
 *
 */
public class SampleComparator implements Comparator {
   // Keeps a unique instance of this comparator.
   private static SampleComparator instance = null;


   /**
    * The comparator holds no state, so one shared instance serves all sorting and insertion.
    */
   private SampleComparator() {
   }

   /**
    * Returns an instance of the comparator.
    * @return the SampleComparator
    */
   public static synchronized SampleComparator getInstance() {
      if (instance == null) {
         instance = new SampleComparator();
      }

      return instance;
   }

   /**
    * Compares two samples
    * @param s1 the first sample
    * @param s2 the second sample
    * @return zero if function names are lexicographically equal, a value less than zero if #s1 is lexicographically
    * less than #s2, and a value greater than zero if #s1 is lexicographically greater than #s2
    */
   public int compareSamples(GraphSettings s1, GraphSettings s2) {
      // The comparison ignores case, so names that differ only in case compare equal. A null name
      // throws NullPointerException.
      return s1.name.compareToIgnoreCase(s2.name);
   }

   /**
    * Compares two samples
    * @param o1 the first sample
    * @param o2 the second sample
    * @return zero if function names are lexicographically equal, a value less than zero if #o1 is lexicographically
    * less than #o2, and a value greater than zero if #o1 is lexicographically greater than #o2
    */
   @Override
   public int compare(Object o1, Object o2) {
      // Throws ClassCastException for any argument that is not a GraphSettings.
      return compareSamples((GraphSettings)o1, (GraphSettings)o2);
   }
}
