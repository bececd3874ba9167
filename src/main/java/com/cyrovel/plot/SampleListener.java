package com.cyrovel.plot;

/**
 * Interface for listening to a manager of saved graph samples (creation, update, deletion).
 */
public interface SampleListener {
   /** Occurs when the samples held by the SampleManager have changed.
    */
   void onSamplesChanged();

}
