package settings

import android.content.Intent
import android.os.Looper
import androidx.recyclerview.widget.RecyclerView
import app.state.KeyboardStyleEvent
import com.ss.berris.terminal.TerminalActivity
import hacker.world.jarvis.ai.R
import indi.shinado.piping.config.InternalConfigs
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h2000dp")
class ConfigurationsFragmentTest {

    private val context = RuntimeEnvironment.getApplication()
    private val styles = ArrayList<Int>()

    @Subscribe
    fun onKeyboardStyle(event: KeyboardStyleEvent) {
        styles.add(event.getValue())
    }

    @After
    fun tearDown() {
        if (EventBus.getDefault().isRegistered(this)) EventBus.getDefault().unregister(this)
    }

    /** Opens the keyboard page (mode 1) with the given features unlocked. */
    private fun openPage(unlocked: String): ConfigurationsFragment {
        context.getSharedPreferences("config_store", 0).edit().putString("unlocked_items", unlocked).commit()
        val intent = Intent(context, TerminalActivity::class.java)
            .putExtra("fragment", ConfigurationsFragment::class.java.name).putExtra("config", 1)
        val activity = Robolectric.buildActivity(TerminalActivity::class.java, intent).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        return activity.supportFragmentManager.findFragmentById(R.id.terminal_placeholder) as ConfigurationsFragment
    }

    private fun row(page: ConfigurationsFragment, title: Int) = page.adapter.data.indexOfFirst { it.title == title }

    @Test
    fun aKeyboardStylePickedOnThePageIsStoredAndPosted() {
        EventBus.getDefault().register(this)
        val page = openPage("keyboard")
        val position = row(page, R.string.title_config_keyboard_style)
        val before = InternalConfigs(context, context.packageName).getKeyboardStyle()

        val list = page.requireView().findViewById<RecyclerView>(R.id.recyclerView)
        list.findViewHolderForAdapterPosition(position)!!.itemView.performClick()

        val expected = (before + 1) % 6
        assertEquals(expected, InternalConfigs(context, context.packageName).getKeyboardStyle())
        assertEquals(listOf(expected), styles)
    }

    @Test
    fun keyboardRowsAreLockedUntilTheKeyboardIsUnlocked() {
        val locked = openPage("").adapter.data.filter { it.title == R.string.title_config_keyboard_style }
        val unlocked = openPage("keyboard").adapter.data.filter { it.title == R.string.title_config_keyboard_style }

        assertEquals(listOf(true, false), listOf(locked.single().locked, unlocked.single().locked))
    }
}
