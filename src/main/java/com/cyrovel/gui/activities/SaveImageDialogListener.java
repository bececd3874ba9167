/*
 * Handles the OK button of a save-image dialog. When external storage is mounted, it reads a file
 * name, width and height from the three fields and asks the PlotActivity to save in the
 * background. Otherwise it shows a toast.
 */
package com.cyrovel.gui.activities;

import android.content.DialogInterface;
import android.os.Environment;
import android.widget.EditText;
import android.widget.Toast;

class SaveImageDialogListener implements DialogInterface.OnClickListener {
     final PlotActivity owner;
     final EditText nameInput;
     final EditText widthInput;
     final EditText heightInput;

     SaveImageDialogListener(PlotActivity owner, EditText nameInput, EditText widthInput, EditText heightInput) {
        this.owner= owner;
         this.nameInput = nameInput;
         this.widthInput = widthInput;
         this.heightInput = heightInput;
    }

    public void onClick(DialogInterface dialog, int which) {
        // User clicked OK button
        String state = Environment.getExternalStorageState();
        // Only MEDIA_MOUNTED counts; a read-only mount also takes the toast branch.
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            // We can read and write the media
            String fileName= nameInput.getText().toString();
            // The size fields must hold whole decimal numbers; parseInt throws
            // NumberFormatException for text such as "" or "12.5".
            int width= Integer.parseInt(widthInput.getText().toString());
            int height= Integer.parseInt(heightInput.getText().toString());
            owner.saveImageInBackground(fileName, width, height);
        } else {
            Toast.makeText(owner, "External storage unavailable", Toast.LENGTH_LONG).show();
        }
    }
}
