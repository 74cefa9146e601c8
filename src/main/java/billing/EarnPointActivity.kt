package billing

/** The points store's host is the fragment host, TerminalActivity. */
typealias EarnPointActivity = com.ss.berris.terminal.TerminalActivity
