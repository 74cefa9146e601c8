package indi.shinado.piping.bridge

/** Starts the host's own tutorial; the callback tells whether one was shown. */
interface ITutorialBridge {
    fun startTutorial(then: (Boolean) -> Unit)
}
