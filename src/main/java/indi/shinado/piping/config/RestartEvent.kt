package indi.shinado.piping.config

/** Asks the launcher to restart, e.g. after a theme was applied ([preview] and [method] tell which and how). */
class RestartEvent(val action: Int, val preview: String, val method: String) {
    companion object {
        /**
         * The only action defined here; compare [action] against it.
         */
        const val ACTION_APPLY_THEME = 1
    }
}
