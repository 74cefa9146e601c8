package indi.shinado.piping.bridge

/** A console that can lead the user to make it the default home app. */
interface ITutorial {
    fun goSetDefaultHomeApp(key: String, then: (Boolean) -> Unit)
}
