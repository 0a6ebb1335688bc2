package settings

import android.app.WallpaperManager
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import ads.logging.AnalyticsManager
import info.AppInfo
import config.ConfigStore
import com.ss.aris.open.console.functionality.ITextureAris
import com.ss.common.Logger
import com.ss.common.WrapImageLoader
import events.ColorChangedEvent
import events.ConsoleStyleChangedEvent
import events.ExtrasLoadedEvent
import events.InputMethodChangedEvent
import events.TextSizeChangedEvent
import events.ThemeAppliedEvent
import events.TypefaceChangedEvent
import events.WidgetChangeEvent
import imaging.ImageCropper
import indi.shinado.piping.account.UserManager
import indi.shinado.piping.config.InternalConfigs
import indi.shinado.piping.saas.IFoundCallback
import indi.shinado.piping.saas.ISObject
import indi.shinado.piping.saas.ISucceedCallback
import indi.shinado.piping.saas.SaasFactory
import org.greenrobot.eventbus.EventBus
import org.json.JSONObject
import config.RemoteConfig
import app.widget.WidgetItem

object ThemeApplier {

    /**
     * Rewrites flat widget keys into the four widgetSlotN objects that applyThemeJson reads,
     * changing `json` in place. A flat key overrides an existing widgetSlotN; without one, an
     * existing slot is kept. getInt throws JSONException when a key holds a non-integer.
     */
    private fun fillDefaultWidgetSlots(json: JSONObject) {
        // Slot 0: topWidgetId / widgetId → widgetSlot0
        val slot0 = JSONObject()
        // topWidgetId wins over widgetId when both are present.
        if (json.has("topWidgetId")) {
            slot0.put("id", json.getInt("topWidgetId"))
            json.put("widgetSlot0", slot0)
        } else if (json.has("widgetId")) {
            slot0.put("id", json.getInt("widgetId"))
            json.put("widgetSlot0", slot0)
        } else if (!json.has("widgetSlot0")) {
            slot0.put("id", -1)
            json.put("widgetSlot0", slot0)
        }
        // Slot 1: showPlugins/plugins
        if (json.has("showPlugins") && !json.getBoolean("showPlugins")) {
            val slot1 = JSONObject()
            slot1.put("id", -1)
            json.put("widgetSlot1", slot1)
        } else if (json.has("p_slot1") && json.has("p_slot2")) {
            val slot1 = JSONObject()
            slot1.put("id", 14) // plugins widget
            val configs = JSONObject()
            configs.put("slot0", json.getInt("p_slot1"))
            configs.put("slot1", json.getInt("p_slot2"))
            slot1.put("configs", configs)
            json.put("widgetSlot1", slot1)
        }
        // Slot 2: consoleWidgetId → widgetSlot2
        if (json.has("consoleWidgetId")) {
            val slot2 = consoleWidget(json.getInt("consoleWidgetId"))
            json.put("widgetSlot2", slot2)
        } else if (!json.has("widgetSlot2")) {
            val slot2 = JSONObject()
            slot2.put("id", 20)
            json.put("widgetSlot2", slot2)
        }
        // Slot 3: bottomWidgetId → widgetSlot3
        val slot3 = JSONObject()
        if (json.has("bottomWidgetId")) {
            slot3.put("id", json.getInt("bottomWidgetId"))
            json.put("widgetSlot3", slot3)
        } else if (!json.has("widgetSlot3")) {
            slot3.put("id", -1) // none
            json.put("widgetSlot3", slot3)
        }
    }

    /**
     * Any parse error or missing required key is only printed; fillDefaultWidgetSlots may already
     * have changed the parsed object, but nothing is applied.
     */
    fun applyThemeString(context: Context, theme: String, preview: String, themeId: Int = 0, method: String = "") {
        try {
            applyThemeJson(context, JSONObject(theme), preview, themeId, method)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * `s` is read three ways: a "drawable" prefix gives a plain black wallpaper; a signed decimal
     * int is a colour, e.g. "-16777216" fills with opaque black; anything else, including
     * "#RRGGBB", fails toInt and is loaded as an image.
     */
    private fun loadWallpaper(context: Context, s: String) {
        val dm = context.resources.displayMetrics
        if (s.startsWith("drawable")) {
            // default
            val bitmap = Bitmap.createBitmap(dm.widthPixels, dm.heightPixels, Bitmap.Config.ARGB_8888)
            Canvas(bitmap).drawColor(Color.BLACK)
            setWallpaperBitmap(context, bitmap)
        } else {
            try {
                val c = s.toInt()
                val bitmap = Bitmap.createBitmap(dm.widthPixels, dm.heightPixels, Bitmap.Config.ARGB_8888)
                Canvas(bitmap).drawColor(c)
                setWallpaperBitmap(context, bitmap)
            } catch (e: Exception) {
                WrapImageLoader.getInstance()
                    .loadImage(s, object: WrapImageLoader.OnImageLoadCallback {
                        override fun onImageLoaded(drawable: Drawable?) {
                            // A drawable that is not a BitmapDrawable is ignored, as is a load
                            // failure, so the current wallpaper stays.
                            if (drawable is BitmapDrawable && drawable.bitmap != null) {

                                val bitmap = drawable.bitmap
                                // Cropped to the screen size so the stored wallpaper matches the
                                // display.
                                val wpp = ImageCropper.crop(bitmap, dm.widthPixels, dm.heightPixels)
                                setWallpaperBitmap(context, wpp)
                            }
                        }

                        override fun onFailed() {

                        }

                    })
            }

        }
    }

    private fun defaultWidgetSlot(): JSONObject {
        return JSONObject().apply { put("id", -1) }
    }

    /**
     * Maps a console widget id to a slot JSON; many ids share one widget id but keep their own
     * background. For an id missing from `widgets`, put("id", null) leaves out "id" entirely. An
     * id missing from `bgs` gets no "configs".
     */
    private fun consoleWidget(oId: Int): JSONObject {
        val widgets = mapOf(
            0 to 20,
            2 to 21,
            4 to 22,
            5 to 23,
            7 to 30,
            11 to 24,
            12 to 25,
            13 to 26,
            14 to 27,
            15 to 23,
            16 to 23,
            17 to 23,
            18 to 23,
            19 to 23,
            20 to 23,
            21 to 23,
            22 to 23,
            23 to 23,
            24 to 23,
            25 to 23,
            26 to 23,
            27 to 23,
            28 to 23,
            29 to 23,
            30 to 23,
            31 to 23,
            32 to 23,
            33 to 23,
            3 to 40,
            8 to 40,
            9 to 40,
            10 to 40,
            34 to 40,
            35 to 40,
            36 to 40,
            37 to 40,
            38 to 40,
            39 to 40,
            40 to 40,
        )
        val bgs = mapOf(
            5 to "https://assets.example/widgets/background_ironman_1.webp",
            17 to "https://assets.example/widgets/background_ironman_2.webp",
            18 to "https://assets.example/widgets/background_ironman_3.webp",
            19 to "https://assets.example/widgets/background_ironman_5.webp",
            20 to "https://assets.example/widgets/background_ironman_7.webp",
            21 to "https://assets.example/widgets/background_ironman_9.webp",
            22 to "https://assets.example/widgets/background_ironman_9.webp",
            23 to "https://assets.example/widgets/batman_suite_widget2.webp",
            24 to "https://assets.example/widgets/background_black_panther.jpg",
            15 to "https://assets.example/widgets/batman_suite_widget2.webp",
            16 to "https://assets.example/widgets/background_black_panther.jpg",
            25 to "https://assets.example/widgets/background_hud_1.webp",
            26 to "https://assets.example/widgets/background_hud_3.webp",
            27 to "https://assets.example/widgets/background_hud_4.webp",
            28 to "https://assets.example/widgets/background_hud_5.webp",
            29 to "https://assets.example/widgets/background_hud_6.webp",
            30 to "https://assets.example/widgets/background_hud_7.webp",
            31 to "https://assets.example/widgets/background_hud_8.webp",
            32 to "https://assets.example/widgets/background_hud_9.webp",
            33 to "https://assets.example/widgets/background_hud_10.webp",
            3 to "https://assets.example/widgets/world_map.webp",
            8 to "https://assets.example/widgets/world_map1.webp",
            9 to "https://assets.example/widgets/world_map2.webp",
            10 to "https://assets.example/widgets/world_map4.webp",
            34 to "https://assets.example/widgets/world_map5.webp",
            35 to "https://assets.example/widgets/world_map6.webp",
            36 to "https://assets.example/widgets/world_map7.webp",
            37 to "https://assets.example/widgets/world_map8.webp",
            38 to "https://assets.example/widgets/world_map9.webp",
            39 to "https://assets.example/widgets/world_map10.webp",
            40 to "https://assets.example/widgets/world_map11.jpeg",
        )
        val out = JSONObject()
        out.put("id", widgets[oId])
        val bg = bgs[oId]
        Logger.d("mapper", "background mapper: $oId -> $bg")
        if (bg != null) {
            val configs = JSONObject()
            configs.put("background", bg)
            out.put("configs", configs)
        }
        return out
    }

    private fun setWallpaperBitmap(context: Context, bitmap: Bitmap) {
        // setBitmap runs on its own thread per call, so the caller returns before the wallpaper
        // changes.
        object: Thread() {
            override fun run() {
                WallpaperManager.getInstance(context).setBitmap(bitmap)

            }

        }.start()
    }

    fun applyTheme(
        context: Context,
        preview: String,
        wpp: String,
        textSize: Int,
        initText: String?,
        consoleOutput: String,
        executingString: String,
        colorBase: Int,
        colorApp: Int,
        colorContact: Int,
        colorPipe: Int,
        colorTheme: Int,
        keyboardButtonColor: Int,
        keyboardBackground: Int,
        keyboardTextColor: Int,
        inputMethod: Int,
        keyboardStyle: Int,
        displaySymbols: Boolean,
        consoleStyle: Int,
        typeface: String,
        dockBackground: String,
        slots: Array<JSONObject>,
        method: String
    ) {
        var url = wpp
        // "install" posts no change events except ConsoleStyleChangedEvent, which is always
        // posted; values are still stored.
        val notify = method != "install"
        val defaults = shouldSkipConfig(method)
        // Keeps only the last path segment and appends it directly to the base URL, e.g.
        // ".../x/bg.webp" becomes baseUrl + "bg.webp"; the base URL must end with its own
        // separator.
        if (wpp.contains("https://legacy-storage.example/")) {
            // point legacy wallpaper URLs at the configured base URL
            val lastIndexOf = wpp.lastIndexOf("/")
            val baseUrl = RemoteConfig().getString(RemoteConfig.Key.baseUrl())
            val substring = wpp.substring(lastIndexOf + 1, wpp.length)
            url = "${baseUrl}$substring"
        }
        val configs = InternalConfigs(context, context.packageName)
        val config = ConfigStore(context)
        // An empty wallpaper leaves both the stored and the system wallpaper unchanged.
        if (url.isNotEmpty()) {
            val packageName = context.packageName
            config.setWallpaper(packageName, url)
            loadWallpaper(context, url)
        }
        // Zero or negative means the theme sets no text size.
        if (textSize > 0) {
            if (!defaults) configs.setTextSize(textSize)
            if (notify) EventBus.getDefault().post(
                TextSizeChangedEvent(
                    textSize
                )
            )
        }
        if (initText != null && !defaults) configs.setInitText(initText)
        if (consoleOutput.isNotEmpty() && !defaults) configs.setConsoleOutput(consoleOutput)
        if (executingString.isNotEmpty() && !defaults) configs.setExecutingString(executingString)
        // Written even when empty, so a theme without dockBackground clears the stored one.
        configs.setDockBackground(dockBackground)
        for (i in slots.indices) {
            val json = slots[i]
            Logger.d("ApplyThemes", "slot$i -> $json")
            val widget = WidgetItem.fromJson(json)
            // A slot the factory cannot build keeps its current widget and posts no event.
            if (widget != null) {
                configs.setWidget(i, widget)
                if (notify) EventBus.getDefault().post(
                    WidgetChangeEvent(
                        i,
                        widget
                    )
                )
            }
        }
        if (!defaults) {
            // Restored before the individual keyboard values so those values override the restored
            // style.
            configs.restoreKeyboardStyle()
            configs.setKeyboardButtonColor(keyboardButtonColor)
            configs.setKeyboardTextColor(keyboardTextColor)
            configs.setKeyboardBackground(keyboardBackground)
            configs.setInputMethod(inputMethod)
            configs.setKeyboardStyle(keyboardStyle)
            configs.setDisplaySymbols(displaySymbols)
        }
        if (notify) EventBus.getDefault().post(InputMethodChangedEvent(inputMethod))
        if (!defaults) configs.setConsoleStyle(consoleStyle)
        EventBus.getDefault().post(ConsoleStyleChangedEvent(consoleStyle))
        if (!defaults) configs.setTerminalTypeface(typeface)
        if (notify) EventBus.getDefault().post(TypefaceChangedEvent(typeface))
        // Each colour is stored before its event is posted, so a listener reading the config sees
        // the new value.
        if (!defaults) configs.setTextColor(ITextureAris.ColorType.BASE, colorBase)
        if (notify) EventBus.getDefault().post(ColorChangedEvent(ITextureAris.ColorType.BASE, colorBase))
        if (!defaults) configs.setTextColor(ITextureAris.ColorType.APP, colorApp)
        if (notify) EventBus.getDefault().post(ColorChangedEvent(ITextureAris.ColorType.APP, colorApp))
        if (!defaults) configs.setTextColor(ITextureAris.ColorType.CONTACT, colorContact)
        if (notify) EventBus.getDefault().post(
            ColorChangedEvent(
                ITextureAris.ColorType.CONTACT,
                colorContact
            )
        )
        if (!defaults) configs.setTextColor(ITextureAris.ColorType.PIPE, colorPipe)
        if (notify) EventBus.getDefault().post(ColorChangedEvent(ITextureAris.ColorType.PIPE, colorPipe))
        if (!defaults) configs.setTextColor(ITextureAris.ColorType.THEME, colorTheme)
        if (notify) EventBus.getDefault().post(ColorChangedEvent(ITextureAris.ColorType.THEME, colorTheme))
        // Neither "preview" nor "install" posts ThemeAppliedEvent.
        if (method != "preview" && notify) EventBus.getDefault().post(
            ThemeAppliedEvent(method, preview)
        )
        // Reported on every call, including previews and installs.
        reportApplied(context, "apply")
    }

    /**
     * textSize, initText, consoleOutput, executingString, the five colours, the three keyboard
     * values, InputMethod, keyboardStyle and displaySymbols are required;
     * getInt/getString/getBoolean throw if any is missing.
     */
    fun applyThemeJson(context: Context, json: JSONObject, preview: String, themeId: Int = 0, method: String = "") {
        // Fill in default widgets for missing slots
        fillDefaultWidgetSlots(json)
        val wpp = if (json.has("wallpaper")) json.getString("wallpaper") else ""
        val textSize = json.getInt("textSize")
        val initText = json.getString("initText")
        val consoleOutput = json.getString("consoleOutput")
        val executingString = json.getString("executingString")
        val colorBase = json.getInt("colorBase")
        val colorApp = json.getInt("colorApp")
        val colorContact = json.getInt("colorContact")
        val colorPipe = json.getInt("colorPipe")
        val colorTheme = json.getInt("colorTheme")
        val kbColor = json.getInt("keyboardButtonColor")
        val background = json.getInt("keyboardBackground")
        val keyboardTextColor = json.getInt("keyboardTextColor")
        val inputMethod = json.getInt("InputMethod")
        val keyboardStyle = json.getInt("keyboardStyle")
        val displaySymbols = json.getBoolean("displaySymbols")
        var dockBackground = ""
        if (json.has("dockBackground")) dockBackground = json.getString("dockBackground")
        // ExtrasLoadedEvent is posted before anything is stored, and for every method including
        // "install".
        if (json.has("extras")) {
            val extras = json.getJSONObject("extras")
            val eventBus = EventBus.getDefault()
            val extrasLoadedEvent = ExtrasLoadedEvent(extras)
            eventBus.post(extrasLoadedEvent)
        }
        val configs = InternalConfigs(context, context.packageName)
        // Missing consoleStyle or terminalTypeface keeps the currently stored value.
        val effectiveConsoleStyle = if (json.has("consoleStyle")) json.getInt("consoleStyle") else configs.getConsoleStyle()
        val effectiveTypeface = if (json.has("terminalTypeface")) json.getString("terminalTypeface") else configs.getTerminalTypeface()
        if (!shouldSkipConfig(method)) {
            // The name returned for themeId is what gets appended to the user's appliedThemes.
            val themeName = configs.applyTheme(themeId)
            recordAppliedTheme(context, themeName)
        }
        Logger.d("ApplyThemes", json.toString())
        val slots = arrayOf(
            if (json.has("widgetSlot0")) json.getJSONObject("widgetSlot0") else defaultWidgetSlot(),
            if (json.has("widgetSlot1")) json.getJSONObject("widgetSlot1") else defaultWidgetSlot(),
            if (json.has("widgetSlot2")) json.getJSONObject("widgetSlot2") else defaultWidgetSlot(),
            if (json.has("widgetSlot3")) json.getJSONObject("widgetSlot3") else defaultWidgetSlot()
        )
        applyTheme(
            context, preview, wpp, textSize, initText, consoleOutput, executingString,
            colorBase, colorApp, colorContact, colorPipe, colorTheme,
            kbColor, background, keyboardTextColor, inputMethod, keyboardStyle, displaySymbols,
            effectiveConsoleStyle, effectiveTypeface, dockBackground, slots, method
        )
    }

    /**
     * Label is value_versionCode_configVersion, e.g. "apply_120_7"; config_version is 0 when
     * unset.
     */
    fun reportApplied(context: Context, value: String) {
        AnalyticsManager.sendEventWithLabel(
            context, "APL", "${value}_${AppInfo.versionCode()}_" +
                    "${RemoteConfig().getInt(context, "config_version", 0)}"
        )
    }

    /**
     * Does nothing without a signed-in user; only the first matching Users row is updated.
     */
    fun recordAppliedTheme(context: Context, ids: String) {
        val user = UserManager(context).getUser()
        if (user != null) {
            Logger.d("ApplyTheme", "looking for ${user.platformId}")
            SaasFactory.INSTANCE.getQuery(context, "Users")
                .equalTo("platformId", user.platformId)
                .find(object : IFoundCallback {

                    override fun onFailed(message: String) {
                        Logger.d("ApplyTheme", "failed")
                    }

                    override fun found(list: MutableList<ISObject>?) {
                        if (list != null && list.isNotEmpty()) {
                            val obj = list[0]
                            Logger.d("ApplyTheme", "found: $obj")
                            // Appends with no separator, so "ab" plus "c" is stored as "abc".
                            obj.put("appliedThemes", obj.getString("appliedThemes") + ids)
                            obj.save(object : ISucceedCallback {
                                override fun onSucceed(message: String?) {
                                    Logger.d("ApplyTheme", "updated: $obj")
                                }

                                override fun onFail(message: String?) {
                                    Logger.d("ApplyTheme", "failed: $message")
                                }

                            })
                        } else {
                            Logger.d("ApplyTheme", "not found")
                        }
                    }
                })
        }

    }

    /**
     * Returns false for every method, so `defaults` is always false in both callers and every `if
     * (!defaults)` write runs.
     */
    private fun shouldSkipConfig(method: String): Boolean {
        return false
    }


}
