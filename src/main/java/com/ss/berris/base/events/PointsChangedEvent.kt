package com.ss.berris.base.events

import indi.shinado.piping.account.UserInfo

/**
 * The user's points changed: the new total, and the signed-in user when the change came from the cloud.
 */
class PointsChangedEvent(val points: Int, val user: UserInfo?)
