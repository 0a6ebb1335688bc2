// Stands in for kbeanie multipicker's ImagePickerCallback (com.kbeanie:multipicker), which no registry here serves.
package com.kbeanie.multipicker.api.callbacks;

import com.kbeanie.multipicker.api.entity.ChosenImage;

import java.util.List;

/** Receives the images an ImagePicker was handed, or why it could not read them. */
public interface ImagePickerCallback {
    void onImagesChosen(List<ChosenImage> images);

    void onError(String message);
}
