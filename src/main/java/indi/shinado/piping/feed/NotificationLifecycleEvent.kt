package indi.shinado.piping.feed

/** The notification listener was connected (status 1) or lost (any other status). */
class NotificationLifecycleEvent(val status: Int)
