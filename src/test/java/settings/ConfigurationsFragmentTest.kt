/*
 * Checks the settings page, a ConfigurationsFragment hosted in TerminalActivity. It covers setting
 * a user name that Home then shows and reaching the page through the system's app settings entry.
 * It also covers importing cloud configs that hold no entry for this app, and keyboard rows
 * staying locked until that feature is unlocked. Pages are opened from the intents that Home or
 * ConfigActivity start, and rows are located by their title in the fragment's adapter data. The
 * class runs on a 400 by 2000 dp screen.
 */
package settings

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import cn.leancloud.LCObject
import com.ss.berris.HomeDriver
import com.ss.berris.accounts.LoginActivity
import com.ss.berris.configs.ConfigActivity
import com.ss.berris.terminal.TerminalActivity
import hacker.world.jarvis.ai.R
import indi.shinado.piping.config.InternalConfigs
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.util.UUID

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h2000dp")
class ConfigurationsFragmentTest {

    private val context = RuntimeEnvironment.getApplication()

    private fun page(intent: Intent): ConfigurationsFragment {
        val activity = Robolectric.buildActivity(TerminalActivity::class.java, intent).setup().get()
        // Idles the main looper so the fragment transaction commits before the fragment is looked
        // up.
        shadowOf(Looper.getMainLooper()).idle()
        // The cast throws if the intent opened any other fragment.
        return activity.supportFragmentManager.findFragmentById(R.id.terminal_placeholder) as ConfigurationsFragment
    }

    /**
     * Returns -1 when no row has that title.
     */
    private fun rowOf(page: ConfigurationsFragment, title: Int) = page.adapter.data.indexOfFirst { it.title == title }

    @Test
    fun aUserNameSetOnTheSettingsPageIsStoredAndShownOnHome() {
        val home = HomeDriver.startHome()
        home.findViewById<View>(R.id.btn_config).performClick()
        HomeDriver.idle(500)
        // btn_more in the dock settings dialog starts TerminalActivity showing the settings page.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_more).performClick()
        val page = page(shadowOf(home).nextStartedActivity)

        val list = page.requireView().findViewById<RecyclerView>(R.id.recyclerView)
        val position = rowOf(page, R.string.title_config_user_name)
        // Scrolls first because only bound rows have a view holder; the !! below would throw for a
        // row that is not bound.
        list.scrollToPosition(position)
        HomeDriver.idle(200)
        list.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        val input = ShadowDialog.getLatestDialog()
        input.findViewById<EditText>(R.id.config_input_input).setText("neo")
        input.findViewById<View>(R.id.config_input_btn_done).performClick()
        HomeDriver.idle(500)

        assertEquals("neo", InternalConfigs(context).userName)
        // Home's indicator shows the user name followed by ":~".
        assertEquals("neo:~", home.findViewById<android.widget.TextView>(R.id.indicator).text.toString())
    }

    /** The system's settings entry for the app (APPLICATION_PREFERENCES) finds ConfigActivity, which opens the settings page. */
    @Test
    fun theSystemsAppSettingsEntryOpensTheSettingsPage() {
        val intent = Intent(Intent.ACTION_APPLICATION_PREFERENCES).setPackage(context.packageName)
        val entry = context.packageManager.resolveActivity(intent, 0)!!.activityInfo
        assertEquals(ConfigActivity::class.java.name, entry.name)
        // The resolved activity must be exported for the system to start it.
        assertTrue(entry.exported)
        // setClassName targets the resolved activity explicitly, so the intent no longer relies on
        // resolution.
        val config = Robolectric.buildActivity(ConfigActivity::class.java, intent.setClassName(context, entry.name)).setup().get()
        assertTrue(rowOf(page(shadowOf(config).nextStartedActivity), R.string.title_config_user_name) >= 0)
    }

    /** A signed-in user whose cloud configs hold only another app's entry taps "Import configs": no crash, "No configs available" shows. */
    @Test
    fun importingCloudConfigsWithNoEntryForThisAppSaysNoConfigs() {
        // Stores an account under the key "account" in the google_signin preferences before Home
        // starts.
        context.getSharedPreferences("google_signin", 0).edit().putString("account", "neo@example.com").commit()
        LCObject("Users").apply { // neo's account as the server holds it, synced from another app only
            // platformId is a name-based UUID of the email bytes with dashes removed, the form
            // under which this server record is stored.
            put("platformId", UUID.nameUUIDFromBytes("neo@example.com".toByteArray()).toString().replace("-", ""))
            put("email", "neo@example.com")
            put("configs", """{"com.example.other":{"userName":"neo"}}""")
        }.saveInBackground().blockingFirst()
        val home = HomeDriver.startHome()
        home.findViewById<View>(R.id.btn_config).performClick()
        HomeDriver.idle(500)
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_more).performClick()
        val settings = page(shadowOf(home).nextStartedActivity).requireActivity() as TerminalActivity

        HomeDriver.tapSettingsRow(settings, R.string.title_config_import) // signed out: the login page first
        Robolectric.buildActivity(LoginActivity::class.java, shadowOf(settings).nextStartedActivity).setup()
        // Ticks the checkbox, then taps login on the dialog the login page shows.
        ShadowDialog.getLatestDialog().run {
            findViewById<CheckBox>(R.id.checkbox).isChecked = true
            findViewById<View>(R.id.btn_login).performClick()
        }
        HomeDriver.idle(1000)
        // Counts toasts before the second tap, so exactly one new toast can be asserted.
        val toasts = ShadowToast.shownToastCount()
        HomeDriver.tapSettingsRow(settings, R.string.title_config_import) // signed in now
        HomeDriver.idle(500)

        assertEquals(toasts + 1, ShadowToast.shownToastCount())
        assertEquals(context.getString(R.string.no_configs_available), ShadowToast.getTextOfLatestToast())
        // The settings activity stays open after the import.
        assertFalse(settings.isFinishing)
    }

    /** Opens the keyboard page (mode 1) with the given features unlocked. */
    private fun keyboardPage(unlocked: String): ConfigurationsFragment {
        // Writes unlocked_items in the config_store preferences before the page opens, so the page
        // reads this value.
        context.getSharedPreferences("config_store", 0).edit().putString("unlocked_items", unlocked).commit()
        return page(Intent(context, TerminalActivity::class.java)
            .putExtra("fragment", ConfigurationsFragment::class.java.name).putExtra("config", 1))
    }

    @Test
    fun keyboardRowsAreLockedUntilTheKeyboardIsUnlocked() {
        // Each call builds a fresh page, so each one reads the preference written just before it.
        val locked = keyboardPage("").adapter.data.filter { it.title == R.string.title_config_keyboard_style }
        val unlocked = keyboardPage("keyboard").adapter.data.filter { it.title == R.string.title_config_keyboard_style }

        // Each page has exactly one keyboard style row, and it is locked only when "keyboard" is
        // not unlocked.
        assertEquals(listOf(true, false), listOf(locked.single().locked, unlocked.single().locked))
    }
}
