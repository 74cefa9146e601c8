package com.ss.berris.themes

/**
 * A theme to run: the package holding it and its launcher class.
 */
class Theme {
    /**
     * Both fields stay null until they are assigned.
     */
    var packageName: String? = null
    var className: String? = null
}
