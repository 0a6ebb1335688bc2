package com.ss.arison.result.horizontal

/**
 * Posted when the result view style changes.
 */
class ResultViewChangedEvent(val style: Int)
