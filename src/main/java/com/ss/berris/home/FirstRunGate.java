package com.ss.berris.home;

public class FirstRunGate {
    private static boolean checked;

    // Returns whether this was already called before, and marks it as called.
    public static boolean consumeFirstRun() {
        boolean wasChecked = checked;
        if (!wasChecked) {
            checked = true;
        }
        return wasChecked;
    }
}
