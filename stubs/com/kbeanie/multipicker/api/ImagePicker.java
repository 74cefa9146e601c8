// Stand-in for kbeanie multipicker's ImagePicker, which no registry serves: pickImage() opens the system's
// picture chooser for request 3111 with the intent j() gives; submit(data) takes the result, copies the chosen
// picture into the app's cache (a file: uri is used where it is) and hands the picture file to the callback set
// with setImagePickerCallback(...). j, r and s keep the obfuscated names the app calls (r/s: the allow-multiple
// and thumbnail switches).
package com.kbeanie.multipicker.api;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.kbeanie.multipicker.api.callbacks.ImagePickerCallback;
import com.kbeanie.multipicker.api.entity.ChosenImage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class ImagePicker {
    public static final int PICK_IMAGE_DEVICE = 3111;

    private final Activity activity;
    private boolean allowMultiple;
    private boolean generateThumbnails;
    private ImagePickerCallback callback;

    public ImagePicker(Activity activity) {
        this.activity = activity;
    }

    public void r(boolean allowMultiple) {
        this.allowMultiple = allowMultiple;
    }

    public void s(boolean generateThumbnails) {
        this.generateThumbnails = generateThumbnails;
    }

    public void setImagePickerCallback(ImagePickerCallback callback) {
        this.callback = callback;
    }

    /** The intent that asks the system for a picture. */
    public Intent j() {
        return new Intent(Intent.ACTION_GET_CONTENT).setType("image/*")
                .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, allowMultiple);
    }

    public void pickImage() {
        activity.startActivityForResult(j(), PICK_IMAGE_DEVICE);
    }

    public void submit(Intent data) {
        if (callback == null) return;
        // Only getData() is read: with allow-multiple set, one picture comes back and no
        // thumbnails are made, while the library returns every picked item and makes thumbnails
        // when asked.
        Uri uri = data == null ? null : data.getData();
        if (uri == null) {
            callback.onError("no picture chosen");
            return;
        }
        try {
            String path;
            if ("file".equals(uri.getScheme())) {
                path = uri.getPath();
            } else {
                File out = new File(activity.getCacheDir(), "picked_" + System.currentTimeMillis() + ".png");
                try (InputStream in = activity.getContentResolver().openInputStream(uri);
                     OutputStream os = new FileOutputStream(out)) {
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = in.read(buffer)) > 0) os.write(buffer, 0, n);
                }
                path = out.getAbsolutePath();
            }
            List<ChosenImage> images = new ArrayList<>();
            images.add(new ChosenImage(path));
            callback.onImagesChosen(images);
        } catch (Exception e) {
            callback.onError(e.getMessage());
        }
    }
}
