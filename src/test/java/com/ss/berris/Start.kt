package com.ss.berris

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.TextView
import com.ss.berris.home.Home
import com.ss.berris.splash.SplashActivity
import hacker.world.jarvis.ai.R
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.time.Duration

/**
 * The start, as Android's launcher does it: BerrisApplication, SplashActivity (its policy dialog
 * agreed to), then Home. Types each command of -Dcommands (";" between them) on Home's keyboard,
 * prints the text the console shows and saves the screen to -Dscreenshot (README, "Start").
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class Start {

    private fun idle(millis: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

    private fun views(v: View): List<View> =
        if (v is ViewGroup) listOf(v) + (0 until v.childCount).flatMap { views(v.getChildAt(it)) } else listOf(v)

    private fun startHome(): Home {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        ShadowDialog.getLatestDialog()?.findViewById<View>(R.id.btn_agree)?.performClick()
        val home = Robolectric.buildActivity(Home::class.java, shadowOf(splash).nextStartedActivity).setup().get()
        idle(30_000)
        return home
    }

    /** Types [command] and GO; returns the last text of each console view that showed text. */
    private fun type(home: Home, command: String, screen: Bitmap): List<String> {
        val keys = views(home.findViewById(R.id.keyboard_view)).filterIsInstance<TextView>()
        val keyboard = views(home.findViewById(R.id.home_keyboard)).toSet()
        val shown = LinkedHashMap<TextView, String>()
        // Each frame, before it is drawn: the texts on screen, and the screen when they change.
        val capture = ViewTreeObserver.OnPreDrawListener {
            var changed = false
            for (v in views(home.window.decorView)) {
                if (v !is TextView || v in keyboard || !v.isShown || v.text.isBlank()) continue
                changed = changed or (shown.put(v, v.text.toString()) != v.text.toString())
            }
            if (changed) home.window.decorView.draw(Canvas(screen))
            true
        }
        home.window.decorView.viewTreeObserver.addOnPreDrawListener(capture)
        for (c in command) keys.first { it.text.toString() == (if (c == ' ') "" else c.toString()) }.performClick()
        idle(300)
        keys.first { it.text.toString() == "GO" }.performClick()
        idle(3_000)
        home.window.decorView.viewTreeObserver.removeOnPreDrawListener(capture)
        return shown.values.toList()
    }

    @Test
    fun typesCommandsIntoHomesConsole() {
        val commands = System.getProperty("commands")
        val home = startHome()
        val decor = home.window.decorView
        val screen = Bitmap.createBitmap(decor.width, decor.height, Bitmap.Config.ARGB_8888)
        val text = (commands ?: "txt hello").split(";").flatMap { command ->
            println("> $command")
            type(home, command.trim(), screen).onEach { println(it) }
        }
        File(System.getProperty("screenshot", "target/home.png")).outputStream().use {
            screen.compress(Bitmap.CompressFormat.PNG, 100, it)
        }
        if (commands == null) assertTrue(text.any { it.contains("hello") })
    }
}
