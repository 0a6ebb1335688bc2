/*
 * Builds the quick settings dialog for the home screen as a vertical RecyclerView fed by
 * ConfigAdapter with a fixed list of ConfigItem rows. Premium status and unlocked item names are
 * read once from ConfigStore while the list is built, so lock states stay as they were when the
 * dialog opened. Rows that open another screen call into Home and then dismiss the dialog. Option
 * rows write the choice to InternalConfigs and post an EventBus event so listeners can update. The
 * more button hands off to ConfigurationsFragment.
 */
package app.settings

import android.app.Dialog
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ss.aris.open.console.functionality.ITextureAris
import com.ss.arison.result.horizontal.ResultViewChangedEvent
import com.ss.berris.home.Home
import events.ConsoleStyleChangedEvent
import events.InputMethodChangedEvent
import config.ConfigStore
import hacker.world.jarvis.ai.R
import indi.shinado.piping.bridge.IConfigBridge
import indi.shinado.piping.config.InternalConfigs
import org.greenrobot.eventbus.EventBus
import settings.ConfigAdapter
import settings.ConfigItem
import settings.ConfigurationsFragment

/**
 * Takes a Home rather than any Context because rows call its wallpaper, widget and premium
 * methods. The configs field is shared by the row checks in init and by the selection lambdas that
 * run later.
 */
class ConfigDialog2(context: Home) : Dialog(context, R.style.MGDialog) {
    val home = context
    private val configs = InternalConfigs(context)

    init {
        val configStore = ConfigStore(context)
        // Names of items unlocked one by one. They are checked below for "result" and "console" to
        // unlock those style rows without premium.
        val viplist = configStore.getUnlockedItems()
        val isMGP = configStore.isPremium()
        setContentView(R.layout.dialog_config_universal)
        val rv = findViewById<RecyclerView>(R.id.recyclerView)
        rv.layoutManager = LinearLayoutManager(home, LinearLayoutManager.VERTICAL, false)
        // The adapter is given this gate to start the premium flow through goPremium with the
        // "dock" argument. The callback passed to goPremium is empty, so nothing happens here when
        // that flow finishes.
        val premiumGate = object : ConfigAdapter.PremiumGate {
            override fun onPremiumRequested() {
                home.goPremium(false, "dock") { }
            }
        }
        val adapter = ConfigAdapter(home, premiumGate)
        // The list opens with a group header row. It passes 0 and an empty value for the fields it
        // does not use.
        val list = arrayListOf(
            ConfigItem(
                rowType = ConfigItem.groupType,
                title = R.string.config,
                descResId = 0,
                value = ""
            )
        )

        // The wallpaper row is always present and never locked. Its lambda ignores both arguments,
        // asks Home to open the wallpaper config and then closes this dialog.
        list.add(
            ConfigItem(
                rowType = ConfigItem.textType,
                title = R.string.config_wallpaper,
                descResId = R.string.choose_wallpaper,
                value = "",
                lambda = { _, _ ->
                    home.config(IConfigBridge.WALLPAPER)
                    dismiss()
                },
                locked = false
            )
        )

        // offer a slot only while no widget is set in it
        if (configs.getWidget(0).id < 0) {
            // A negative id from getWidget marks an empty slot. If every checked slot is filled,
            // no widget rows appear. The value column shows the disabled text.
            list.add(
                ConfigItem(
                    rowType = ConfigItem.textType,
                    title = R.string.title_widget_slot1,
                    descResId = R.string.desc_config_select_widget,
                    value = context.getString(R.string.disabled),
                    lambda = { _, _ ->
                        home.selectWidget(0)
                        dismiss()
                    },
                    locked = false
                )
            )
        }

        // This is the same row for index 1. The index read in the check must match the one passed
        // to selectWidget.
        if (configs.getWidget(1).id < 0) {
            list.add(
                ConfigItem(
                    rowType = ConfigItem.textType,
                    title = R.string.title_widget_slot2,
                    descResId = R.string.desc_config_select_widget,
                    value = context.getString(R.string.disabled),
                    lambda = { _, _ ->
                        home.selectWidget(1)
                        dismiss()
                    },
                    locked = false
                )
            )
        }

        // This row reads and selects index 3 in both places, under the third slot title.
        if (configs.getWidget(3).id < 0) {
            list.add(
                ConfigItem(
                    rowType = ConfigItem.textType,
                    title = R.string.title_widget_slot3,
                    descResId = R.string.desc_config_select_widget,
                    value = context.getString(R.string.disabled),
                    lambda = { _, _ ->
                        home.selectWidget(3)
                        dismiss()
                    },
                    locked = false
                )
            )
        }


        // The theme color row shows the current color int as decimal text. A tap opens a color
        // picker seeded with that color and then dismisses this dialog. Each option row holds its
        // current index as text and parses the chosen string with toInt, which throws on
        // non-numeric text. It saves that value and then posts its event: a chosen "2" on the
        // console row calls setConsoleStyle(2) and then posts ConsoleStyleChangedEvent(2). Style
        // rows are locked unless the user is premium or has the row's name unlocked. For example,
        // a non-premium user with only "console" unlocked still sees the result row locked.
        list.addAll(listOf(
            ConfigItem(
                rowType = ConfigItem.colorType,
                title = R.string.title_config_theme_color,
                descResId = R.string.desc_config_theme_color,
                value = configs.getTextColor(ITextureAris.ColorType.THEME).toString(),
                lambda = { _, _ ->
                    ColorPickerHelper(home).showColorDialog(configs.getTextColor(ITextureAris.ColorType.THEME))
                    dismiss()
                },
                locked = false
            ),

            ConfigItem(
                title = R.string.title_config_input_method,
                descResId = R.string.desc_config_input_method,
                value = configs.getInputMethod().toString(),
                options = context.resources.getStringArray(R.array.input_method),
                lambda = { _, s ->
                    val i = s.toInt()
                    configs.setInputMethod(i)
                    val event = InputMethodChangedEvent(i)
                    EventBus.getDefault().post(event)
                },
                locked = false
            ),

            // preview images of the available styles
            ConfigItem(
                title = R.string.title_config_result_view_style,
                descResId = R.string.desc_config_result_display_view_style,
                value = configs.getResultView().toString(),
                options = arrayOf(
                    "drawable://${R.drawable.results_1}",
                    "drawable://${R.drawable.results_2}",
                    "drawable://${R.drawable.results_3}",
                    "drawable://${R.drawable.results_4}"
                ),
                lambda = { _, s ->
                    val i = s.toInt()
                    configs.setResultView(i)
                    EventBus.getDefault().post(ResultViewChangedEvent(i))
                },
                locked = (!isMGP && !viplist.contains("result"))
            ),

            ConfigItem(
                title = R.string.title_config_console_style,
                descResId = R.string.content_config_console_style,
                value = configs.getConsoleStyle().toString(),
                options = arrayOf(
                    "drawable://${R.drawable.console_style_1}",
                    "drawable://${R.drawable.console_style_8}",
                    "drawable://${R.drawable.console_style_7}",
                    "drawable://${R.drawable.console_style_9}",
                    "drawable://${R.drawable.console_style_3}",
                    "drawable://${R.drawable.console_style_4}",
                    "drawable://${R.drawable.console_style_2}",
                    "drawable://${R.drawable.console_style_5}",
                    "drawable://${R.drawable.console_style_6}"
                ),
                lambda = { _, s ->
                    val i = s.toInt()
                    configs.setConsoleStyle(i)
                    EventBus.getDefault().post(ConsoleStyleChangedEvent(i))
                },
                locked = (!isMGP && !viplist.contains("console"))
            )
        ))

        // Data is set before the adapter is attached, so the first layout already holds every row.
        adapter.setNewData(list)
        rv.adapter = adapter

        // The more button leads to the full settings screen through onMoreClicked.
        findViewById<View>(R.id.btn_more).setOnClickListener { onMoreClicked(it) }
    }

    /**
     * Starts the full configuration screen from Home, then dismisses so this dialog does not stay
     * open over it.
     */
    private fun onMoreClicked(view: View) {
        ConfigurationsFragment.start(home)
        dismiss()
    }
}
