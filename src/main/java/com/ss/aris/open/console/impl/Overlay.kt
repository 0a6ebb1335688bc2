/*
 * Contract for an on-screen overlay that can take a title bar and buttons, be resized, and be
 * dismissed with a completion callback.
 */
package com.ss.aris.open.console.impl

import android.view.View

interface Overlay {
    fun addTitleBar(titleId: Int, title: String)
    fun addButton(textId: Int, onClick: () -> Unit)
    fun resize()
    fun dismiss(onDismiss: () -> Unit)

    interface IDisplayable {
        val view: View
    }
}
