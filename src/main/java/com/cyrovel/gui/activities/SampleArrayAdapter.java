/*
 * Array adapter for the sample list that, when thumbnails are on, gives each row a placeholder
 * bitmap and then a rendered thumbnail. Each getView call loads the sample for its position on the
 * UI thread. It then starts an AsyncTask whose doInBackground renders the image with getImage and
 * whose onPostExecute puts it on the row's icon.
 */
package com.cyrovel.gui.activities;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.cyrovel.R;
import com.cyrovel.plot.AppSettings;
import com.cyrovel.plot.GraphSettings;

import java.util.List;

/**
 * Row icons show thumbnails only when AppSettings.showThumbnails is set.
 */
class SampleArrayAdapter extends ArrayAdapter {
     final SamplesActivity owner;

     SampleArrayAdapter(SamplesActivity owner, Context context, int resource, int textViewResourceId, List objects) {
        super(context, resource, textViewResourceId, objects);
        this.owner= owner;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);

        final ImageView icon = (ImageView) view.findViewById(R.id.sampleIcon);
        if (AppSettings.showThumbnails) {
            // The shared placeholder is set first, so the row shows an image while the thumbnail
            // renders.
            icon.setImageBitmap(SamplesActivity.sampleBitmap);
            final GraphSettings sample = owner.loadSample(position);

            AsyncTask<Void, Void, Bitmap> task = new AsyncTask<Void, Void, Bitmap>() {
                protected Bitmap loadThumbnail(Void... unused) {
                    return sample.getImage(owner);
                }

                protected void showThumbnail(Bitmap thumbnail) {
                    icon.setImageBitmap(thumbnail);
                }

                @Override
                protected Bitmap doInBackground(Void... unused) {
                    return loadThumbnail(unused);
                }

                @Override
                protected void onPostExecute(Bitmap thumbnail) {
                    showThumbnail(thumbnail);
                }
            };
            // A new task starts on every getView call, including rows rebuilt after scrolling.
            task.execute((Void)null);
        }
        return view;
    }
}
