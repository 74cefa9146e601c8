package com.ss.arison;

/**
 * The string resources the launcher's files name through this holder (fields named like the R entries).
 */
public final class StringRes {
    public static final int memory_analysis = R.string.memory_analysis;
    public static final int memory_cleaning = R.string.memory_cleaning;
    public static final int memory_cleared = R.string.memory_cleared;
}
