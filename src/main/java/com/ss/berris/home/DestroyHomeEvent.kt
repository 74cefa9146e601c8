package com.ss.berris.home

/**
 * Posted by a newly started Home; every other Home (another hashCode) finishes on it.
 */
class DestroyHomeEvent(val homeId: Int)
