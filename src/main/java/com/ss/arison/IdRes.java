package com.ss.arison;

/**
 * The id resources the launcher's files name through this holder (fields named like the R entries).
 */
public final class IdRes {
    public static final int bling = R.id.bling;
    public static final int lineChartView = R.id.lineChartView;
    public static final int memory_tv = R.id.memory_tv;
    public static final int terminalConsoleView = R.id.terminalConsoleView;
}
