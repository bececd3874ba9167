/*
 * Callback the point scans call after units of work, without arguments.
 */
package com.cyrovel.plot;

public interface ProgressListener {

     void onProgress();
}
