// Stand-in for kbeanie's multipicker (not served): one picked image; h() is its original path.
package com.kbeanie.multipicker.api.entity;

public class ChosenImage {
    private final String originalPath;

    public ChosenImage(String originalPath) {
        this.originalPath = originalPath;
    }

    public String h() {
        return originalPath;
    }
}
