/*
 * Checks, under Robolectric, that ThemeApplier.applyThemeString writes a theme JSON into the
 * stored settings. The fixture gives each key a non-default value, and settings() reads the same
 * settings back in the same order, so one list comparison covers all of them. The first test
 * applies the theme outright and expects its id to be recorded. The second applies it as a
 * preview, which changes the settings but records no id, then reapplies the saved JSON of the
 * earlier settings to bring them back.
 */
package settings

import android.graphics.Color
import com.ss.aris.open.console.functionality.ITextureAris.ColorType
import config.ConfigStore
import indi.shinado.piping.config.InternalConfigs
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ThemeApplierTest {

    private val context = RuntimeEnvironment.getApplication()
    /**
     * A getter, so each use builds a new InternalConfigs on the application and the test never
     * keeps one instance across an apply.
     */
    private val configs get() = InternalConfigs(context)

    /** A theme whose every value differs from the defaults. */
    private val theme = JSONObject()
        .put("wallpaper", "${Color.BLUE}").put("textSize", 14).put("initText", "boot//ok")
        .put("consoleOutput", "> ").put("executingString", "run \$n")
        .put("colorBase", Color.RED).put("colorApp", Color.CYAN).put("colorContact", Color.YELLOW)
        .put("colorPipe", Color.MAGENTA).put("colorTheme", Color.BLUE)
        .put("keyboardButtonColor", Color.GRAY).put("keyboardBackground", Color.DKGRAY)
        .put("keyboardTextColor", Color.LTGRAY).put("InputMethod", 2).put("keyboardStyle", 3)
        .put("displaySymbols", false).put("consoleStyle", 4).put("terminalTypeface", "ubuntu.ttf")
        .put("dockBackground", "file://dock.png")
        .put("widgetSlot0", JSONObject().put("id", 1)).put("widgetSlot1", JSONObject().put("id", 14))
        .put("widgetSlot2", JSONObject().put("id", 21)).put("widgetSlot3", JSONObject().put("id", 7))
        .toString()

    /**
     * Order matters: each item lines up with the expected list in the first test, with the four
     * widget slots last as one list of ids, such as [1, 14, 21, 7].
     */
    private fun settings(): List<Any> = with(configs) {
        listOf(
            ConfigStore(context).loadCurrentTheme(), textSize, initText, consoleOutput, executingString,
            getTextColor(ColorType.BASE), getTextColor(ColorType.APP), getTextColor(ColorType.CONTACT),
            getTextColor(ColorType.PIPE), getTextColor(ColorType.THEME), keyboardButtonColor,
            keyboardBackground, keyboardTextColor, inputMethod, keyboardStyle, displaySymbols(),
            consoleStyle, terminalTypeface, dockBackground, (0..3).map { getWidget(it).widgetId }
        )
    }

    @Test
    fun aThemeJsonAppliedReachesEverySettingItNames() {
        ThemeApplier.applyThemeString(context, theme, "preview.png", 7)

        assertEquals(
            listOf(
                "${Color.BLUE}", 14, "boot//ok", "> ", "run \$n", Color.RED, Color.CYAN, Color.YELLOW,
                Color.MAGENTA, Color.BLUE, Color.GRAY, Color.DKGRAY, Color.LTGRAY, 2, 3, false, 4,
                "ubuntu.ttf", "file://dock.png", listOf(1, 14, 21, 7)
            ),
            settings()
        )
        assertTrue(configs.appliedThemesIds.contains("7;"))
    }

    @Test
    fun aThemePreviewIsRestoredOnCancel() {
        // A black wallpaper is set first so the snapshot differs from the theme's blue, which
        // makes the wallpaper's restore visible in the final comparison.
        ConfigStore(context).setWallpaper(context.packageName, "${Color.BLACK}")
        val before = settings()
        // As ConsumeThemeHelper previews a theme and reverts it when it is neither bought nor
        // unlocked by an ad.
        configs.currentTheme = ThemeUploadHelper(context, false).buildThemeJson(ConfigStore(context).loadCurrentTheme())
        ThemeApplier.applyThemeString(context, theme, "preview.png", 7, "preview")
        assertEquals(14, configs.textSize)
        // With the extra "preview" argument the settings change, as textSize 14 shows, yet id 7 is
        // not recorded as applied.
        assertFalse(configs.appliedThemesIds.contains("7;"))

        // currentTheme is read after the preview, so this restore gives back the snapshot only if
        // applying with "preview" left currentTheme as it was set before.
        ThemeApplier.applyThemeString(context, configs.currentTheme, "", 0, "original")

        assertEquals(before, settings())
    }
}
