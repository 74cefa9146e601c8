package indi.shinado.piping.account

/** Posted when a sign-in ends: the user, or null when none signed in. */
class UserLoginEvent(val user: UserInfo?)
