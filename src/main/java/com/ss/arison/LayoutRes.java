package com.ss.arison;

/**
 * The layout resources the launcher's files name through this holder (fields named like the R entries).
 */
public final class LayoutRes {
    public static final int layout_memory = R.layout.layout_memory;
}
