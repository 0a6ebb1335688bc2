package com.ss.arison.result.horizontal

/**
 * Posted when the result view position is previewed or restored.
 */
class ResultPositionEvent(val position: Int)
