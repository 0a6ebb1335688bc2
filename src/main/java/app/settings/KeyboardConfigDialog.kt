/*
 * Shows a dialog listing eight keyboard settings under one group header: height, background, text
 * color, button color, style, symbol display, sound effect and vibration. Each row starts from the
 * value read from InternalConfigs when the dialog is built. Choice and switch rows save and post
 * inside their own lambda. The three color rows open a color picker through showValuePicker and
 * hand the chosen color to an applier object that saves and posts it. A premium request from the
 * adapter goes to home.goPremium, and the more button opens ConfigurationsFragment and closes this
 * dialog.
 */
package app.settings

import android.app.Dialog
import android.content.DialogInterface
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.state.DisplaySymbolsEvent
import app.state.KeyboardBackgroundEvent
import app.state.KeyboardButtonColorEvent
import app.state.KeyboardLayoutEvent
import app.state.KeyboardSoundEffectEvent
import app.state.KeyboardStyleEvent
import app.state.KeyboardTextColorEvent
import app.state.KeyboardVibrationEvent
import com.ss.berris.home.Home
import com.flask.colorpicker.builder.ColorPickerDialogBuilder
import hacker.world.jarvis.ai.R
import indi.shinado.piping.config.InternalConfigs
import org.greenrobot.eventbus.EventBus
import app.premium.AdBlockingHost
import settings.ConfigAdapter
import settings.ConfigItem
import settings.ConfigurationsFragment
import config.ConfigStore

/**
 * Dialog listing the keyboard settings. Each change is saved to configs first and then posted as
 * an event through EventBus.getDefault().post, so anything receiving the event and reading configs sees the new
 * value.
 */
class KeyboardConfigDialog(val home: Home) : Dialog(home, R.style.MGDialog) {

    /**
     * Passed to goPremium, so any ad event it reports is ignored.
     */
    private object EmptyActionCallback : (AdBlockingHost.AdEvent) -> Unit {
        override fun invoke(p1: AdBlockingHost.AdEvent) {}
    }

    val configs = InternalConfigs(home)
    private val configStore = ConfigStore(home)
    /**
     * Both are read once per dialog, so a change in ConfigStore while the dialog is open does not
     * alter the rows.
     */
    private val disabledFeatures = configStore.disabledFeatures()
    private val isKeyboardLocked = configStore.isKeyboardLocked()

    /**
     * Kept as a field because showValuePicker looks rows up in adapter.data and refreshes single
     * rows.
     */
    private val adapter: ConfigAdapter = ConfigAdapter(home, object : ConfigAdapter.PremiumGate {
        override fun onPremiumRequested() {
            home.goPremium(false, "keyboard", EmptyActionCallback)
        }
    })

    init {
        setContentView(R.layout.dialog_config_universal)
        val recyclerView = findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView.layoutManager = LinearLayoutManager(home, LinearLayoutManager.VERTICAL, false)
        
        val list = arrayListOf<ConfigItem>()
        // The header sits at position 0 and height at 1, so the background, text color and button
        // color rows end up at positions 2, 3 and 4, which are the indexes showValuePicker later
        // receives.
        list.add(ConfigItem(ConfigItem.groupType, R.string.config_keyboard, 0, ""))
        
        addKeyboardItems(list)

        adapter.setNewData(list)
        recyclerView.adapter = adapter

        // The clicked view is passed to openMore, which does not use it.
        findViewById<View>(R.id.btn_more).setOnClickListener { openMore(it) }
    }

    private fun openMore(view: View) {
        ConfigurationsFragment.show(home)
        dismiss()
    }

    private fun showValuePicker(index: Int, onSelected: (Int) -> Unit) {
        // index must be the row's position in adapter.data; the color rows pass their first
        // callback argument here.
        val item = adapter.data[index]
        // item.value holds the color as an Int written as text, so initialColor parses it with
        // toInt, which throws on non-numeric text.
        ColorPickerDialogBuilder.with(home)
            .initialColor(item.value.toInt())
            .showAlphaSlider(true)
            .setPositiveButton(R.string.ok) { dialog: DialogInterface, which: Int, colors: Array<Int> ->
                onSelected(which)
                // The second click argument is the chosen color. It is stored back as text after
                // onSelected has saved and posted it, so a later picker opens on it. For example,
                // opaque red 0xFFFF0000 becomes "-65536".
                item.value = which.toString()
                // Redraws only this row so it shows the new color.
                adapter.notifyItemChanged(index)
                dialog.dismiss()
            }
            .build()
            .show()
    }

    private fun addKeyboardItems(items: MutableList<ConfigItem>) {
        // The stored height is shown as text. The listener parses the chosen keyboard_heights
        // entry back with toInt, which throws on an entry that is not a whole number.
        val h = configs.getKeyboardLayout().toString()
        val hList = home.resources.getStringArray(R.array.keyboard_heights)
        val onHeightSelected = { _: Int, text: String ->
            val height = text.toInt()
            configs.setKeyboardLayout(height)
            EventBus.getDefault().post(KeyboardLayoutEvent(height))
        }
        // Every row gets the same flag, true only when the keyboard is locked and "keyboard" is
        // not among the disabled features, and passes it as the last ConfigItem argument.
        val showH = isKeyboardLocked && !disabledFeatures.contains("keyboard")
        items.add(ConfigItem(R.string.title_config_keyboard_height, R.string.desc_config_keyboard_height, h, hList, onHeightSelected, showH))

        val b = readKeyboardBackground().toString()
        // The first callback argument is used as this row's position in adapter.data; the applier
        // receives the color only after the picker's OK.
        val onBackgroundSelected = { index: Int, _: String -> pickValue(index, KeyboardBackgroundApplier(this)) }
        val showB = isKeyboardLocked && !disabledFeatures.contains("keyboard")
        items.add(ConfigItem(ConfigItem.colorType, R.string.title_config_keyboard_background, R.string.desc_config_keyboard_background, b, onBackgroundSelected, showB))

        val t = readKeyboardTextColor().toString()
        val onTextColorSelected = { index: Int, _: String -> pickValue(index, KeyboardTextColorApplier(this)) }
        val showT = isKeyboardLocked && !disabledFeatures.contains("keyboard")
        items.add(ConfigItem(ConfigItem.colorType, R.string.title_config_keyboard_text_color, R.string.desc_config_keyboard_text_color, t, onTextColorSelected, showT))

        val c = readKeyboardButtonColor().toString()
        val onButtonColorSelected = { index: Int, _: String -> pickValue(index, KeyboardButtonColorApplier(this)) }
        val showC = isKeyboardLocked && !disabledFeatures.contains("keyboard")
        items.add(ConfigItem(ConfigItem.colorType, R.string.title_config_keyboard_button_color, R.string.desc_config_keyboard_button_color, c, onButtonColorSelected, showC))

        // Six drawable URIs built from resource ids, listed in the order the style choices appear.
        val styleList = arrayOf("drawable://${R.drawable.keyboard_style_4}", "drawable://${R.drawable.keyboard_style_1}", "drawable://${R.drawable.keyboard_style_2}", "drawable://${R.drawable.keyboard_style_6}", "drawable://${R.drawable.keyboard_style_5}", "drawable://${R.drawable.keyboard_style_3}")
        val styleValue = readKeyboardStyle().toString()
        // The chosen value is parsed with toInt and stored as the style number. ColorPickerHelper
        // compares this same number with 3.
        val styleListener = { _: Int, value: String ->
            val style = value.toInt()
            configs.setKeyboardStyle(style)
            EventBus.getDefault().post(KeyboardStyleEvent(style))
        }
        val showStyle = isKeyboardLocked && !disabledFeatures.contains("keyboard")
        items.add(ConfigItem(R.string.title_config_keyboard_style, R.string.desc_config_keyboard_style, styleValue, styleList, styleListener, showStyle))

        // Boolean rows carry "true" or "false", and the listener turns any other text into false.
        val showSymbols = configs.displaySymbols().toString()
        val symbolsListener = { _: Int, value: String ->
            val display = value.toBoolean()
            configs.setDisplaySymbols(display)
            EventBus.getDefault().post(DisplaySymbolsEvent(display))
        }
        val showSymbolsItem = isKeyboardLocked && !disabledFeatures.contains("keyboard")
        items.add(ConfigItem(ConfigItem.booleanType, R.string.title_config_keyboard_display_symbols, R.string.desc_config_keyboard_display_symbols, showSymbols, symbolsListener, showSymbolsItem))

        val soundEffect = configs.isKeyboardSoundEffectEnabled().toString()
        val soundListener = { _: Int, value: String ->
            val enable = value.toBoolean()
            configs.setKeyboardSoundEffectEnabled(enable)
            EventBus.getDefault().post(KeyboardSoundEffectEvent(enable))
        }
        val showSound = isKeyboardLocked && !disabledFeatures.contains("keyboard")
        items.add(ConfigItem(ConfigItem.booleanType, R.string.title_config_keyboard_sound_effect, R.string.desc_config_keyboard_sound_effect, soundEffect, soundListener, showSound))

        // Vibration works like height: the stored Int is shown as text, and the chosen
        // keyboard_vibration entry is parsed back with toInt.
        val vibration = configs.getKeyboardVibration().toString()
        val vibList = home.resources.getStringArray(R.array.keyboard_vibration)
        val vibListener = { _: Int, value: String ->
            val vibrate = value.toInt()
            configs.setKeyboardVibration(vibrate)
            EventBus.getDefault().post(KeyboardVibrationEvent(vibrate))
        }
        val showVib = isKeyboardLocked && !disabledFeatures.contains("keyboard")
        items.add(ConfigItem(R.string.title_config_keyboard_vibrate, R.string.desc_config_keyboard_vibrate, vibration, vibList, vibListener, showVib))
    }

    private fun pickValue(index: Int, onSelected: (Int) -> Unit) = showValuePicker(index, onSelected)

    private fun readKeyboardTextColor() = configs.getKeyboardTextColor()

    private fun readKeyboardBackground() = configs.getKeyboardBackground()

    private fun readKeyboardButtonColor() = configs.getKeyboardButtonColor()

    private fun readKeyboardStyle() = configs.getKeyboardStyle()

    /**
     * A named function object; it saves the value to configs before posting its event and holds
     * the dialog only to reach configs.
     */
    private class KeyboardTextColorApplier(private val dialog: KeyboardConfigDialog) : (Int) -> Unit {
        override fun invoke(p1: Int) = applyTextColor(p1)
        private fun applyTextColor(value: Int) {
            dialog.configs.setKeyboardTextColor(value)
            EventBus.getDefault().post(KeyboardTextColorEvent(value))
        }
    }

    /**
     * Same pattern as the text-color applier, for the button color.
     */
    private class KeyboardButtonColorApplier(private val dialog: KeyboardConfigDialog) : (Int) -> Unit {
        override fun invoke(p1: Int) = applyButtonColor(p1)
        private fun applyButtonColor(value: Int) {
            dialog.configs.setKeyboardButtonColor(value)
            EventBus.getDefault().post(KeyboardButtonColorEvent(value))
        }
    }

    /**
     * Same pattern again, for the keyboard background.
     */
    private class KeyboardBackgroundApplier(private val dialog: KeyboardConfigDialog) : (Int) -> Unit {
        override fun invoke(p1: Int) = applyBackground(p1)
        private fun applyBackground(value: Int) {
            dialog.configs.setKeyboardBackground(value)
            EventBus.getDefault().post(KeyboardBackgroundEvent(value))
        }
    }
}
