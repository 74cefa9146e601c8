// Stand-in for kbeanie multipicker's ImagePickerCallback (obfuscated e.j.a.a.b.b), which no registry serves.
package e.j.a.a.b;

import com.kbeanie.multipicker.api.entity.ChosenImage;

import java.util.List;

public interface b {
    /** The pictures chosen (onImagesChosen). */
    void a(List<ChosenImage> images);

    /** Picking failed (onError). */
    void c(String message);
}
