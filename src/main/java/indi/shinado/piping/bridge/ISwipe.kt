package indi.shinado.piping.bridge

/** A console whose swipes ("up", "down", "keyboard") can each be turned off. */
interface ISwipe {
    fun isSwipeEnabled(direction: String): Boolean
}
