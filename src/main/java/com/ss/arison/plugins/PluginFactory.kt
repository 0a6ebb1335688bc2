/*
 * Maps a plugin index to a new console view. Indexes 0 to 8 each choose one class, and any other
 * index, including a negative one, gets the same class as 0. Each call builds a fresh instance.
 */
package com.ss.arison.plugins

import console.ClassicConsole as DefaultPluginView
import console.EmptyConsole as EighthPluginView
import console.FrameTwoConsole as FifthPluginView
import console.TerminalConsole as FirstPluginView
import console.FrameOneConsole as FourthPluginView
import console.NoneConsole as SecondPluginView
import console.FrameFourConsole as SeventhPluginView
import console.FrameThreeConsole as SixthPluginView
import console.WindowConsole as ThirdPluginView

object PluginFactory {
    fun createPlugin(index: Int): AbsPluginView {
        return when (index) {
            0 -> DefaultPluginView()
            1 -> FirstPluginView()
            2 -> SecondPluginView()
            3 -> ThirdPluginView()
            4 -> FourthPluginView()
            5 -> FifthPluginView()
            6 -> SixthPluginView()
            7 -> SeventhPluginView()
            8 -> EighthPluginView()
            else -> DefaultPluginView()
        }
    }
}
