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
 * Rows appear in list order: header, wallpaper, any empty widget slots, then theme color, input
 * method, result view and console style.
 */
class ConfigDialog2(context: Home) : Dialog(context, R.style.MGDialog) {
    val home = context
    private val configs = InternalConfigs(context)

    init {
        // Premium and unlock state are read once here, so a purchase made while the dialog is open
        // only shows once the dialog is built again.
        val configStore = ConfigStore(context)
        val viplist = configStore.getUnlockedItems()
        val isMGP = configStore.isPremium()
        setContentView(R.layout.dialog_config_universal)
        val rv = findViewById<RecyclerView>(R.id.recyclerView)
        rv.layoutManager = LinearLayoutManager(home, LinearLayoutManager.VERTICAL, false)
        // Handed to the adapter. When called it opens the premium flow with the "dock" source and
        // does not dismiss this dialog.
        val premiumGate = object : ConfigAdapter.PremiumGate {
            override fun onPremiumRequested() {
                home.goPremium(false, "dock") { }
            }
        }
        val adapter = ConfigAdapter(home, premiumGate)
        // The header row has no summary (0) and an empty value.
        val list = arrayListOf(
            ConfigItem(
                type = ConfigItem.groupType,
                titleRes = R.string.config,
                summaryRes = 0,
                value = ""
            )
        )

        list.add(
            ConfigItem(
                type = ConfigItem.textType,
                titleRes = R.string.config_wallpaper,
                summaryRes = R.string.choose_wallpaper,
                value = "",
                onClick = { _, _ ->
                    home.config(IConfigBridge.WALLPAPER)
                    dismiss()
                },
                forbidden = false
            )
        )

        // offer a slot only while no widget is set in it
        if (configs.getWidget(0).id < 0) {
            list.add(
                ConfigItem(
                    type = ConfigItem.textType,
                    titleRes = R.string.title_widget_slot1,
                    summaryRes = R.string.desc_config_select_widget,
                    value = context.getString(R.string.disabled),
                    onClick = { _, _ ->
                        home.selectWidget(0)
                        dismiss()
                    },
                    forbidden = false
                )
            )
        }

        // The slots checked here are 0, 1 and 3. Each click passes the same index its check used.
        if (configs.getWidget(1).id < 0) {
            list.add(
                ConfigItem(
                    type = ConfigItem.textType,
                    titleRes = R.string.title_widget_slot2,
                    summaryRes = R.string.desc_config_select_widget,
                    value = context.getString(R.string.disabled),
                    onClick = { _, _ ->
                        home.selectWidget(1)
                        dismiss()
                    },
                    forbidden = false
                )
            )
        }

        if (configs.getWidget(3).id < 0) {
            list.add(
                ConfigItem(
                    type = ConfigItem.textType,
                    titleRes = R.string.title_widget_slot3,
                    summaryRes = R.string.desc_config_select_widget,
                    value = context.getString(R.string.disabled),
                    onClick = { _, _ ->
                        home.selectWidget(3)
                        dismiss()
                    },
                    forbidden = false
                )
            )
        }


        // Theme color dismisses after opening its picker, like wallpaper and the widget slots. The
        // picker rows apply on selection and leave the dialog open. Their s is parsed with toInt,
        // so a non-numeric value throws NumberFormatException. Result view and console style are
        // forbidden unless the user is premium or the unlocked list holds "result" or "console".
        // The row positions depend on how many widget slots were added above.
        list.addAll(listOf(
            ConfigItem(
                type = ConfigItem.colorType,
                titleRes = R.string.title_config_theme_color,
                summaryRes = R.string.desc_config_theme_color,
                value = configs.getTextColor(ITextureAris.ColorType.THEME).toString(),
                onClick = { _, _ ->
                    ColorPickerHelper(home).showColorDialog(configs.getTextColor(ITextureAris.ColorType.THEME))
                    dismiss()
                },
                forbidden = false
            ),

            ConfigItem(
                titleRes = R.string.title_config_input_method,
                summaryRes = R.string.desc_config_input_method,
                value = configs.getInputMethod().toString(),
                items = context.resources.getStringArray(R.array.input_method),
                onClick = { _, s ->
                    val i = s.toInt()
                    configs.setInputMethod(i)
                    val event = InputMethodChangedEvent(i)
                    EventBus.getDefault().post(event)
                },
                forbidden = false
            ),

            // preview images of the available styles
            ConfigItem(
                titleRes = R.string.title_config_result_view_style,
                summaryRes = R.string.desc_config_result_display_view_style,
                value = configs.getResultView().toString(),
                items = arrayOf(
                    "drawable://2131231717",
                    "drawable://2131231718",
                    "drawable://2131231719",
                    "drawable://2131231720"
                ),
                onClick = { _, s ->
                    val i = s.toInt()
                    configs.setResultView(i)
                    EventBus.getDefault().post(ResultViewChangedEvent(i))
                },
                forbidden = (!isMGP && !viplist.contains("result"))
            ),

            ConfigItem(
                titleRes = R.string.title_config_console_style,
                summaryRes = R.string.content_config_console_style,
                value = configs.getConsoleStyle().toString(),
                items = arrayOf(
                    "drawable://2131231570",
                    "drawable://2131231577",
                    "drawable://2131231576",
                    "drawable://2131231578",
                    "drawable://2131231572",
                    "drawable://2131231573",
                    "drawable://2131231571",
                    "drawable://2131231574",
                    "drawable://2131231575"
                ),
                onClick = { _, s ->
                    val i = s.toInt()
                    configs.setConsoleStyle(i)
                    EventBus.getDefault().post(ConsoleStyleChangedEvent(i))
                },
                forbidden = (!isMGP && !viplist.contains("console"))
            )
        ))

        adapter.setNewData(list)
        rv.adapter = adapter

        findViewById<View>(R.id.btn_more).setOnClickListener { onMoreClicked(it) }
    }

    /**
     * Opens the full configurations screen and closes this dialog.
     */
    private fun onMoreClicked(view: View) {
        ConfigurationsFragment.start(home)
        dismiss()
    }
}
