package com.ss.berris.impl.keyboard;

import com.ss.berris.BaseBerrisLauncher;
import com.ss.berris.impl.BundledIcon;

import java.util.Map;

/**
 * A launcher whose keyboard has a style: the bundled icons its results show (by package or pipe
 * id) and the keyboard style the user chose.
 */
public abstract class KeyboardStyleLauncher extends BaseBerrisLauncher {

    /** Bundled icons by package name or "id=N" of a pipe, for the icon pack manager. */
    protected abstract Map<String, BundledIcon> provideIconMap();

    /**
     * Hands over whatever provideIconMap returns. Any caching is up to the subclass's map.
     */
    @Override
    protected Map<String, BundledIcon> createIconPackCache() {
        return provideIconMap();
    }

    public int keyboardStyle() {
        // Read from configurations on every call, so a newly chosen style shows up without
        // restarting.
        return configurations.getKeyboardStyle();
    }
}
