package com.ss.berris

import android.graphics.Bitmap
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The start, as Android's launcher does it: BerrisApplication, SplashActivity (its policy dialog
 * agreed to), then Home. Types each command of -Dcommands (";" between them) on Home's keyboard,
 * prints the text the console shows and saves the screen to -Dscreenshot (README, "Start").
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class Start {

    @Test
    fun typesCommandsIntoHomesConsole() {
        val commands = System.getProperty("commands")
        val home = HomeDriver.startHome()
        val decor = home.window.decorView
        val screen = Bitmap.createBitmap(decor.width, decor.height, Bitmap.Config.ARGB_8888)
        val text = (commands ?: "txt hello").split(";").flatMap { command ->
            println("> $command")
            HomeDriver.type(home, command.trim(), screen).onEach { println(it) }
        }
        File(System.getProperty("screenshot", "target/home.png")).outputStream().use {
            screen.compress(Bitmap.CompressFormat.PNG, 100, it)
        }
        if (commands == null) assertTrue(text.any { it.contains("hello") })
    }
}
