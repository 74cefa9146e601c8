package com.ss.arison.events

/** A settings dialog was closed. */
class DialogDismissedEvent
