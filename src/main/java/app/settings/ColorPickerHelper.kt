package app.settings

import android.graphics.Color
import app.state.KeyboardButtonColorEvent
import app.state.KeyboardTextColorEvent
import com.ss.aris.open.console.functionality.ITextureAris.ColorType
import com.ss.berris.home.Home
import events.ColorChangedEvent
import com.flask.colorpicker.builder.ColorPickerDialogBuilder
import hacker.world.jarvis.ai.R
import indi.shinado.piping.config.InternalConfigs
import org.greenrobot.eventbus.EventBus

/**
 * Helper class for managing the interactive color picker dialog.
 */
class ColorPickerHelper(private val home: Home) {

    private val configs = InternalConfigs(home)
    /**
     * Read once, so a style change made after this helper is created is not taken into account.
     */
    private val keyboardStyle = configs.getKeyboardStyle()

    /**
     * Shows the color selection dialog.
     * @param initialColor The color the picker starts with.
     */
    fun showColorDialog(initialColor: Int) {
        // .m previews each colour live through events only. Configs are written only from the OK
        // button, via applyTextColors.
        ColorPickerDialogBuilder.with(home, R.style.Dialog_Translucent_Background)
            .initialColor(initialColor)
            .showAlphaSlider(true)
            .setOnColorChangedListener { color ->
                applyColorToAll(color)
            }
            .setPositiveButton(R.string.ok) { dialog, color, _ ->
                applyTextColors(color)
                dialog.dismiss()
            }
            .build()
            .show()
    }

    /**
     * Previews the selected color on the UI elements by posting events.
     * @param color The selected color.
     */
    private fun applyColorToAll(color: Int) {
        // Style 3 puts the colour on the buttons and forces white text. Other styles use the
        // colour for both.
        if (keyboardStyle == 3) {
            EventBus.getDefault().post(KeyboardButtonColorEvent(color))
            EventBus.getDefault().post(KeyboardTextColorEvent(Color.WHITE))
        } else {
            EventBus.getDefault().post(KeyboardTextColorEvent(color))
            EventBus.getDefault().post(KeyboardButtonColorEvent(color))
        }
        EventBus.getDefault().post(ColorChangedEvent(ColorType.BASE, color))
        EventBus.getDefault().post(ColorChangedEvent(ColorType.THEME, color))
        EventBus.getDefault().post(ColorChangedEvent(ColorType.PIPE, color))
    }

    /**
     * Saves the final selected color into persistent configs.
     * @param color The selected color.
     */
    private fun applyTextColors(color: Int) {
        // All three text colour types get the same value.
        configs.setTextColor(ColorType.PIPE, color)
        configs.setTextColor(ColorType.BASE, color)
        configs.setTextColor(ColorType.THEME, color)
        
        if (keyboardStyle == 3) {
            configs.setKeyboardButtonColor(color)
            configs.setKeyboardTextColor(Color.WHITE)
        } else {
            configs.setKeyboardButtonColor(color)
            configs.setKeyboardTextColor(color)
        }
    }
}
