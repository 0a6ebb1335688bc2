/*
 * Starts Home with HomeDriver under Robolectric to check typing through Home's own keyboard view
 * and through a system input field. It also covers the results search shows, launching an app from
 * a result with its console echo, and how permission requests are queued. Helpers find keys by
 * tag, read the typed text from inputDisplay and results from the selections list, and draw frames
 * on an offscreen canvas so animations advance. Another helper collects every shown text while a
 * pre-draw listener is attached. Settings are written through InternalConfigs before startHome so
 * Home reads them when it starts.
 */
package indi.shinado.piping.console

import android.Manifest
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import app.widget.WidgetItem
import com.ss.berris.HomeDriver
import com.ss.berris.home.Home
import hacker.world.jarvis.ai.R
import indi.shinado.piping.config.InternalConfigs
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Typing on Home (its keyboard or the system input method), the results it shows, and the settings that shape them. */
@RunWith(RobolectricTestRunner::class)
class HomeInputTest {

    private val app = RuntimeEnvironment.getApplication()
    /**
     * Shared by the tests: values set here before startHome shape the Home that starts.
     */
    private val configs = InternalConfigs(app)

    private fun press(home: Home, vararg tags: String) {
        // Each key is found by its tag; a tag that no view carries makes first throw.
        for (tag in tags) HomeDriver.views(home.findViewById(R.id.keyboard_view)).first { it.tag == tag }.performClick()
        HomeDriver.idle(300)
    }

    /**
     * The display ends with a '_' cursor, which is stripped so that only typed characters are
     * compared.
     */
    private fun typed(home: Home) = home.findViewById<TextView>(R.id.inputDisplay).text.toString().removeSuffix("_")

    private fun results(home: Home): List<View> {
        HomeDriver.idle(500)
        // Keeps result labels and icons, so both TextViews and ImageViews come back; labels then
        // keeps only the TextViews.
        return HomeDriver.views(home.findViewById(R.id.selections)).filter { it.id == R.id.item_result_label || it.id == R.id.item_result_icon }
    }

    private fun labels(home: Home) = results(home).filterIsInstance<TextView>().map { it.text.toString() }

    /** Draws Home's frames for [millis], as a screen does: the slot frames' and the divider's animations run on them. */
    private fun frames(home: Home, millis: Long) {
        val decor = home.window.decorView
        // The bitmap matches the window's size, which needs Home laid out with a nonzero width and
        // height, since createBitmap rejects zero.
        val canvas = Canvas(Bitmap.createBitmap(decor.width, decor.height, Bitmap.Config.ARGB_8888))
        // One draw per 16 ms step: 3000 ms gives 187 draws, as 187.5 is truncated by toInt.
        repeat((millis / 16).toInt()) { decor.draw(canvas); HomeDriver.idle(16) }
    }

    /** The texts Home shows outside the input within 3 s of [action]. */
    private fun shown(home: Home, action: () -> Unit): Set<String> {
        val texts = HashSet<String>()
        // Runs before every draw and records each shown TextView that is not an EditText, so text
        // shown only briefly is still caught; returning true lets the draw proceed.
        val capture = ViewTreeObserver.OnPreDrawListener {
            HomeDriver.views(home.window.decorView).forEach { if (it is TextView && it !is EditText && it.isShown) texts.add(it.text.toString()) }
            true
        }
        home.window.decorView.viewTreeObserver.addOnPreDrawListener(capture)
        action()
        // Only draws that happen during this idle are captured.
        HomeDriver.idle(5000)
        // Removes the listener so that later draws of the same Home are not collected.
        home.window.decorView.viewTreeObserver.removeOnPreDrawListener(capture)
        return texts
    }

    /** An installed app the launcher lists: its launcher activity, labelled [label]. */
    private fun install(pkg: String, label: String): ComponentName {
        val component = ComponentName(pkg, "$pkg.Main")
        // Registers the activity with the shadow package manager and gives it the label that
        // search results show.
        shadowOf(app.packageManager).addActivityIfNotPresent(component).nonLocalizedLabel = label
        // The MAIN/LAUNCHER filter is what lets the launcher list this activity.
        shadowOf(app.packageManager).addIntentFilterForActivity(component,
            IntentFilter(Intent.ACTION_MAIN).apply { addCategory(Intent.CATEGORY_LAUNCHER) })
        return component
    }

    @Test
    fun keyboardKeysTypeSearchAndGoRunsTheCommand() {
        val home = HomeDriver.startHome()
        // Types t, x, t, x, then deletes the last x.
        press(home, "t", "x", "t", "x", "del")
        assertEquals("txt", typed(home))
        assertTrue(labels(home).toString(), labels(home).isNotEmpty())
        // shift gives one capital; the symbols page gives digits; abc comes back
        press(home, "shift", "a", "b", "sym", "1", "abc", "c")
        assertEquals("txtAb1c", typed(home))
        // Four deletes remove 'c', '1', 'b' and 'A', leaving "txt".
        repeat(4) { press(home, "del") }
        press(home, "space", "h", "i")
        assertEquals("txt hi", typed(home))
        // go runs "txt hi" and clears the input; HomeDriver.type then runs a second command whose
        // output is checked.
        press(home, "go")
        assertTrue(HomeDriver.type(home, "txt hello").any { it.contains("hello") })
        assertEquals("", typed(home))
    }

    @Test
    fun aResultShowsTheIconPacksIconATapStartsTheAppAndTheConsoleDisplayEchoesIt() {
        // The icon pack is set as the resource id of ic_file_1 written as a string.
        configs.setIconPack(R.drawable.ic_file_1.toString())
        configs.setResultView(2)
        // The test expects $n, $p and $c in the executing string to be filled with label, package
        // and activity class, in that order.
        configs.setExecutingString("\$n:\$p:\$c")
        configs.setConsoleOutput("> ")
        configs.setAutoInputEnabled(true)
        configs.setAutoInputString("auto line")
        configs.setWidget(2, WidgetItem(20, "", true, null)) // the console display, where the echo and auto-input show
        val component = install("com.whatsapp", "Whats")
        val home = HomeDriver.startHome()
        // Draws 3 s of frames before typing, so the slot frames' animations have run.
        frames(home, 3000)
        press(home, "w", "h", "a", "t", "s")
        val icon = results(home).filterIsInstance<ImageView>().first().drawable as BitmapDrawable
        // sameAs compares dimensions, config and pixels, so the result must show exactly that
        // packaged drawable's bitmap.
        assertTrue(icon.bitmap.sameAs(BitmapFactory.decodeResource(app.resources, R.drawable.whatsapp)))
        home.findViewById<ViewGroup>(R.id.selections).getChildAt(0).performClick()
        // Tapping the first result must start the installed app's launcher activity.
        assertEquals(component, shadowOf(home).nextStartedActivity.component)
        frames(home, 5000)
        val lines = HomeDriver.views(home.window.decorView.findViewWithTag("displayView")).filterIsInstance<TextView>().map { it.text.toString() }
        // The echo is the console output prefix "> " followed by the filled executing string, for
        // example label, package and class joined by ':'.
        assertTrue(lines.toString(), lines.contains("> Whats:com.whatsapp:com.whatsapp.Main"))
        assertTrue(lines.toString(), lines.contains("auto line"))
    }

    @Test
    fun theSystemInputMethodSearchesAndGoRuns() {
        // Input method 1 makes the test type into the inputAnchor EditText instead of pressing
        // keys on Home's keyboard view.
        configs.setInputMethod(1)
        val home = HomeDriver.startHome()
        val field = home.findViewById<EditText>(R.id.inputAnchor)
        field.setText("txt hel")
        assertTrue(labels(home).toString(), labels(home).isNotEmpty())
        field.setText("txt hello")
        // The GO editor action runs the command; shown captures output that may be drawn only
        // briefly.
        val shown = shown(home) { field.onEditorAction(EditorInfo.IME_ACTION_GO) }
        assertTrue(shown.toString(), shown.any { it.contains("hello") })
        assertEquals("", field.text.toString())
    }

    @Test
    fun permissionRequestsGoOutOneAtATimeAndEachIsAnswered() {
        val home = HomeDriver.startHome()
        val answers = ArrayList<String>()
        // Three requests are made before any answer arrives; only the first reaches the system,
        // and the others wait their turn.
        home.requestPermission(arrayOf(Manifest.permission.CAMERA)) { granted, asked -> answers.add("camera $granted $asked") }
        home.requestPermission(arrayOf(Manifest.permission.READ_CONTACTS)) { granted, asked -> answers.add("contacts $granted $asked") }
        home.requestPermission(arrayOf(Manifest.permission.CAMERA)) { granted, asked -> answers.add("camera again $granted $asked") }
        val first = shadowOf(home).lastRequestedPermission
        assertEquals(listOf(Manifest.permission.CAMERA), first.requestedPermissions.toList())
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        // 0 is PERMISSION_GRANTED; answering the first request makes Home send the next queued
        // one.
        home.onRequestPermissionsResult(first.requestCode, first.requestedPermissions, intArrayOf(0))
        val second = shadowOf(home).lastRequestedPermission
        assertEquals(listOf(Manifest.permission.READ_CONTACTS), second.requestedPermissions.toList())
        // -1 is PERMISSION_DENIED.
        home.onRequestPermissionsResult(second.requestCode, second.requestedPermissions, intArrayOf(-1))
        // Callbacks get (granted, asked): the repeated camera request was already granted, so it
        // is answered without asking and asked is false.
        assertEquals(listOf("camera true true", "contacts false true", "camera again true false"), answers)
    }

    /** "telegram scan" asks for the camera; the user dismisses the dialog, types it again and is asked again. */
    @Test
    fun aDismissedPermissionDialogDoesNotHoldBackTheNextRequest() {
        val home = HomeDriver.startHome()
        HomeDriver.type(home, "telegram scan")
        val first = shadowOf(home).lastRequestedPermission
        // An empty results array is how the platform reports a dismissed permission dialog.
        home.onRequestPermissionsResult(first.requestCode, first.requestedPermissions, IntArray(0)) // dismissed: no answers
        HomeDriver.type(home, "telegram scan")
        val second = shadowOf(home).lastRequestedPermission
        // A new request code shows that the dismissed request did not block the next one.
        assertTrue("no request after the dismissed one", second.requestCode != first.requestCode)
        assertEquals(listOf(Manifest.permission.CAMERA), second.requestedPermissions.toList())
    }
}
