/*
 * Background task that saves the owner's plot as an image, with a progress dialog meanwhile and a
 * toast of the returned message at the end. onPreExecute creates the dialog on the UI thread
 * before doInBackground calls saveAsImage, and onPostExecute dismisses it and shows the message.
 */
package com.cyrovel.gui.activities;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.widget.Toast;

import com.cyrovel.R;

class SaveImageTask extends AsyncTask<Void, Void, String> {
     final PlotActivity owner;
     final String fileName;
     public ProgressDialog progressDialog;
     final int width;
     final int height;

     SaveImageTask(PlotActivity owner, String fileName, int width, int height) {
        this.owner= owner;
        this.fileName= fileName;
        this.width= width;
        this.height= height;
    }

    protected String saveInBackground(Void... unused) {
        return owner.saveAsImage(fileName, width, height);
    }

    protected void showResult(String message) {
        // The dialog is dismissed only while still showing; the toast appears either way.
        if (progressDialog.isShowing())
            progressDialog.dismiss();
        Toast.makeText(owner, message, Toast.LENGTH_LONG).show();
    }

    @Override
    protected String doInBackground(Void... unused) {
        return saveInBackground(unused);
    }

    @Override
    protected void onPostExecute(String message) {
        showResult(message);
    }

    @Override
    protected void onPreExecute() {
        progressDialog = new ProgressDialog(owner);
        progressDialog.setMessage(owner.getString(R.string.busy));
        progressDialog.show();
    }
}
