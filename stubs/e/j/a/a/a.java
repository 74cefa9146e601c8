// Stand-in for kbeanie's multipicker ImagePicker (not served, obfuscated e.j.a.a.a): j() is the intent
// that asks the system for an image, n() starts it for request 3111, t(data) turns the result into
// ChosenImages (the picked content's path) for the callback set with q().
package e.j.a.a;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.kbeanie.multipicker.api.entity.ChosenImage;

import java.util.ArrayList;
import java.util.List;

public class a {
    public static final int REQUEST = 3111;
    private final Activity activity;
    private e.j.a.a.b.b callback;
    private boolean multiple = false;
    private boolean metadata = true;

    public a(Activity activity) {
        this.activity = activity;
    }

    public void q(e.j.a.a.b.b callback) {
        this.callback = callback;
    }

    /** Allow several images. */
    public void r(boolean multiple) {
        this.multiple = multiple;
    }

    /** Read the images' metadata (not kept by this stand-in's images). */
    public void s(boolean metadata) {
        this.metadata = metadata;
    }

    public Intent j() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, multiple);
        return intent;
    }

    public void n() {
        activity.startActivityForResult(j(), REQUEST);
    }

    public void t(Intent data) {
        if (callback == null) return;
        List<ChosenImage> images = new ArrayList<>();
        if (data != null && data.getClipData() != null) {
            for (int i = 0; i < data.getClipData().getItemCount(); i++) {
                images.add(new ChosenImage(data.getClipData().getItemAt(i).getUri().toString()));
            }
        } else if (data != null && data.getData() != null) {
            Uri uri = data.getData();
            images.add(new ChosenImage("file".equals(uri.getScheme()) ? uri.getPath() : uri.toString()));
        }
        if (images.isEmpty()) callback.c("no image picked");
        else callback.a(images);
    }
}
