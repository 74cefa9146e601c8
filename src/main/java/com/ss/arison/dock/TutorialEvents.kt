package com.ss.arison.dock

/** Asks the launcher to point the user at the theme store in the dock. */
class StartStoreGuideEvent

/** Asks the launcher to go on with its first-run tutorial from the stored step. */
class StartOriginalTutorialEvent
