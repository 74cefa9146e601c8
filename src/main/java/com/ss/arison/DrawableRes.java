package com.ss.arison;

/**
 * The drawable resources the launcher's files name through this holder (fields named like the R entries).
 */
public final class DrawableRes {
    public static final int ic_p_memory = R.drawable.ic_p_memory;
}
