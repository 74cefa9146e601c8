package indi.shinado.piping.console.base

/** A message shown in the console as a dialog line. */
class DialogMessage(val message: String)
