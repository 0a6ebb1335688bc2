package com.ss.aris.open.results

/**
 * A color for the results of one pipe id, as remote config lists them (JSON).
 */
class ResultColor(val id: Int = 0, val color: String = "")
