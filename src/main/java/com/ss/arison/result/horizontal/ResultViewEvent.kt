package com.ss.arison.result.horizontal

/**
 * Posted when the result style changes; the launcher then rebuilds its result view.
 */
class ResultViewEvent
