// Stand-in for kbeanie multipicker's ChosenImage (com.kbeanie.multipicker), which no registry serves: the
// picked picture and its file path.
package com.kbeanie.multipicker.api.entity;

public class ChosenImage {
    private final String originalPath;

    public ChosenImage(String originalPath) {
        this.originalPath = originalPath;
    }

    public String getOriginalPath() {
        return originalPath;
    }
}
