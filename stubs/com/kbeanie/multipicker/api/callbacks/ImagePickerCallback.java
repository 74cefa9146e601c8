// Stand-in for kbeanie multipicker's ImagePickerCallback, which no registry serves.
package com.kbeanie.multipicker.api.callbacks;

import com.kbeanie.multipicker.api.entity.ChosenImage;

import java.util.List;

public interface ImagePickerCallback {
    /** The pictures chosen. */
    void onImagesChosen(List<ChosenImage> images);

    /** Picking failed. */
    void onError(String message);
}
