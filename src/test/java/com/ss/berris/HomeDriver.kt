package com.ss.berris

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ss.berris.home.Home
import com.ss.berris.terminal.TerminalActivity
import settings.ConfigurationsFragment
import com.ss.berris.splash.SelectThemeActivity
import com.ss.berris.themes.Theme2
import com.chad.library.adapter.base.BaseQuickAdapter
import org.junit.Assert.assertEquals
import com.ss.berris.splash.SplashActivity
import config.RemoteConfig
import org.json.JSONObject
import hacker.world.jarvis.ai.R
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

/** Drives the app as a user does: the start through Splash to Home, and typing on Home's keyboard. */
object HomeDriver {

    fun idle(millis: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

    /** Idles the main looper until [done], giving worker threads real time to post their results. */
    fun idleUntil(done: () -> Boolean) = repeat(100) { if (!done()) { Thread.sleep(50); idle(100) } }

    /** Runs [block] with [values] served by RemoteConfig, as the remote server would serve them. */
    fun remoteConfig(vararg values: Pair<String, Any>, block: () -> Unit) {
        @Suppress("UNCHECKED_CAST")
        val served = (RemoteConfig::class.java.getDeclaredField("values\$delegate")
            .apply { isAccessible = true }.get(null) as Lazy<JSONObject>).value
        values.forEach { served.put(it.first, it.second) }
        try { block() } finally { values.forEach { served.remove(it.first) } }
    }

    /** Taps the row titled [title] of the settings page that [settings] shows. */
    fun tapSettingsRow(settings: TerminalActivity, title: Int) {
        val page = settings.supportFragmentManager.findFragmentById(R.id.terminal_placeholder) as ConfigurationsFragment
        val row = page.adapter.data.indexOfFirst { it.title == title }
        val list = settings.findViewById<RecyclerView>(R.id.recyclerView)
        list.scrollToPosition(row)
        idle(300)
        list.findViewHolderForAdapterPosition(row)!!.itemView.performClick()
    }

    fun views(v: View): List<View> =
        if (v is ViewGroup) listOf(v) + (0 until v.childCount).flatMap { views(v.getChildAt(it)) } else listOf(v)

    /** BerrisApplication is up; launches SplashActivity, agrees to its policy dialog and follows it to Home. */
    fun startHome(): Home {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        ShadowDialog.getLatestDialog()?.findViewById<View>(R.id.btn_agree)?.performClick()
        val home = Robolectric.buildActivity(Home::class.java, shadowOf(splash).nextStartedActivity).setup().get()
        idle(30_000)
        return home
    }

    /**
     * The next start after [startHome]: Splash offers the themes, the user taps the one at [position],
     * and Home starts with it; returns Home and the chosen theme.
     */
    fun startHomeWithThemeChoice(position: Int): Pair<Home, Theme2> {
        startHome()
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        val next = shadowOf(splash).nextStartedActivity
        assertEquals(SelectThemeActivity::class.java.name, next.component!!.className)
        val select = Robolectric.buildActivity(SelectThemeActivity::class.java, next).setup().get()
        val grid = select.findViewById<RecyclerView>(R.id.recyclerView)
        idle(300)
        val theme = (grid.adapter as BaseQuickAdapter<*, *>).getItem(position) as Theme2
        touch(grid.getChildAt(position))
        idle(1000)
        val home = Robolectric.buildActivity(Home::class.java, shadowOf(select).nextStartedActivity).setup().get()
        idle(30_000)
        return home to theme
    }

    /** Taps [row] of a list as a finger does (the lists here listen to touches, not clicks). */
    fun touch(row: View) {
        val list = row.parent as ViewGroup
        val x = row.left + row.width / 2f
        val y = row.top + row.height / 2f
        val t = android.os.SystemClock.uptimeMillis()
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0))
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_UP, x, y, 0))
    }

    /**
     * Types [command] on Home's keyboard and presses GO; returns the last text of each view outside
     * the keyboard that showed text within [millis], and draws each changed frame into [screen].
     */
    fun type(home: Home, command: String, screen: Bitmap? = null, millis: Long = 3_000): List<String> {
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
            if (changed && screen != null) home.window.decorView.draw(Canvas(screen))
            true
        }
        home.window.decorView.viewTreeObserver.addOnPreDrawListener(capture)
        for (c in command) keys.first { it.text.toString() == (if (c == ' ') "" else c.toString()) }.performClick()
        idle(300)
        keys.first { it.text.toString() == "GO" }.performClick()
        idle(millis)
        home.window.decorView.viewTreeObserver.removeOnPreDrawListener(capture)
        return shown.values.toList()
    }
}
