/*
 * Takes a new background path; an empty string means clear it.
 */
package com.ss.aris.open.widget

interface IBackground {
    fun updateBackground(path: String)
}
