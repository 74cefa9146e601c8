package com.ss.arison.result.horizontal

/**
 * Posted when the result view setting (InternalConfigs.resultView) changed.
 */
class ResultViewEvent
