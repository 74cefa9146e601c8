package indi.shinado.piping.account

/** Asks for a sign-in; [from] tells who asks. */
class LoginRequestEvent(val from: Int, val type: Int = 0)
