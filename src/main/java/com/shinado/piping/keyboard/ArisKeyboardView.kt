/*
 * Turns a text page into rows of key views and keeps them in step with the settings. setPage and
 * every style setter call build, which throws away all rows and makes them again, so a change
 * shows only after a rebuild. Each key carries its own click, touch and long-click listeners. A
 * click goes through press, which gives feedback, toggles shift or hands the key to onKey. The
 * shift state, the one preview window and the sound pool are fields shared by these paths.
 */
package com.shinado.piping.keyboard

import android.content.Context
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.media.AudioAttributes
import android.media.SoundPool
import android.os.Vibrator
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import hacker.world.jarvis.ai.R
import indi.shinado.piping.utils.DisplayUtil
import keyboard.res.DrawableRes
import keyboard.res.MiscRes
import keyboard.res.StringRes

/**
 * The terminal keyboard: rows of keys built from a page, where rows are lines and keys are
 * separated by spaces. A key is a character, or {name} or {name:label} for a special key
 * (del, shift, space, hide, connect, go, and the page keys). Pressing a key shows its preview,
 * clicks and vibrates as set, and reports it; a long press on a key that keyboard_popup_template
 * lists opens a popup of its other characters.
 */
class ArisKeyboardView(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {

    /** Receives the character typed, or the name of a special key. */
    var onKey: (String) -> Unit = {}

    /**
     * Read once from the styled attributes in init. Only keyTextColor among these can change
     * later, through setKeyTextColor.
     */
    private val keyBackground: Drawable?
    private val keyTextSize: Float
    private val labelTextSize: Float
    private var keyTextColor: Int
    private val previewLayout: Int
    private val previewHeight: Int
    private val previewOffset: Int
    private val popupLayout: Int
    private val shadowColor: Int
    private val shadowRadius: Float

    /**
     * Fill and outline color for key styles 1 to 5, and the preview's background color.
     */
    private var buttonColor = Color.WHITE
    private var style = 0
    private var typeface: Typeface? = null
    /**
     * Vibration level: press vibrates for level times 10 ms, so 3 gives 30 ms; 0 or less gives no
     * vibration.
     */
    private var vibration = 0
    private var soundPool: SoundPool? = null
    /**
     * Id returned by SoundPool.load; it is only played while soundPool is non-null.
     */
    private var soundId = 0

    private var page = ""
    private var shifted = false
    private var preview: PopupWindow? = null
    /**
     * Each template entry longer than one character maps its first character to the rest, so "eéè"
     * maps "e" to "éè". Single characters are dropped, and a repeated first character keeps its
     * last entry. Lookups use the raw page token, so only keys written exactly as that character
     * get a popup.
     */
    private val popups = context.getString(StringRes.keyboard_popup_template).split(" ")
        .filter { it.length > 1 }.associate { it.substring(0, 1) to it.substring(1) }

    init {
        orientation = VERTICAL
        // Values the XML leaves out come from the theme's keyboardViewStyle, then from the
        // defaults below.
        val a = context.obtainStyledAttributes(attrs, R.styleable.ArisKeyboardView, R.attr.keyboardViewStyle, 0)
        keyBackground = a.getDrawable(R.styleable.ArisKeyboardView_keyBackground)
        keyTextSize = a.getDimension(R.styleable.ArisKeyboardView_keyTextSize, DisplayUtil.dip2px(context, 18f))
        labelTextSize = a.getDimension(R.styleable.ArisKeyboardView_labelTextSize, DisplayUtil.dip2px(context, 12f))
        keyTextColor = a.getColor(R.styleable.ArisKeyboardView_keyTextColor, Color.WHITE)
        previewLayout = a.getResourceId(R.styleable.ArisKeyboardView_keyPreviewLayout, 0)
        previewHeight = a.getDimensionPixelSize(R.styleable.ArisKeyboardView_keyPreviewHeight, 0)
        previewOffset = a.getDimensionPixelOffset(R.styleable.ArisKeyboardView_keyPreviewOffset, 0)
        popupLayout = a.getResourceId(R.styleable.ArisKeyboardView_popupLayout, 0)
        shadowColor = a.getColor(R.styleable.ArisKeyboardView_shadowColor, Color.TRANSPARENT)
        shadowRadius = a.getFloat(R.styleable.ArisKeyboardView_shadowRadius, 0f)
        a.recycle()
    }

    fun setPage(page: String) {
        this.page = page
        build()
    }

    private fun build() {
        // Old keys and their listeners go away entirely; build runs even when the page text has
        // not changed.
        removeAllViews()
        val rowHeight = DisplayUtil.dip2px(context, 44f).toInt()
        for (line in page.split("\n")) {
            val row = LinearLayout(context)
            // Trimming and dropping empty tokens means repeated spaces add no blank keys. An empty
            // line still adds an empty row of full height.
            for (token in line.trim().split(" ").filter { it.isNotEmpty() }) {
                // Widths are shares of the row: "q w {del}" gives 1 + 1 + 1.5 = 3.5, so del takes
                // 1.5/3.5 of the width.
                val weight = if (token == "{space}") 4f else if (isSpecial(token)) 1.5f else 1f
                row.addView(createKey(token), LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, weight))
            }
            addView(row, LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, rowHeight))
        }
    }

    /**
     * Needs at least one character between the braces, so "{}" is an ordinary key that types "{}".
     */
    private fun isSpecial(token: String) = token.length > 2 && token.startsWith("{") && token.endsWith("}")

    private fun createKey(token: String): View {
        // "{go:Enter}" gives the name "go", and "{del}" gives "del". Plain characters have no
        // name.
        val name = if (isSpecial(token)) token.trim('{', '}').substringBefore(":") else null
        val icon = when (name) {
            "del" -> DrawableRes.ic_backspace
            "shift" -> DrawableRes.ic_up
            "hide" -> DrawableRes.ic_down
            "connect" -> DrawableRes.ic_connect
            else -> 0
        }
        // Only del, shift, hide and connect get icons, tinted with the key text color; other
        // special keys show their label text.
        val key: View = if (icon != 0) {
            ImageView(context).apply {
                setImageResource(icon)
                scaleType = ImageView.ScaleType.CENTER_INSIDE
                setColorFilter(keyTextColor, PorterDuff.Mode.SRC_IN)
            }
        } else {
            TextView(context).apply {
                // Characters show in the current case. A special key shows the text after its
                // colon, or nothing without one, so "{space}" is blank.
                text = if (name == null) label(token) else token.trim('{', '}').substringAfter(":", "")
                gravity = Gravity.CENTER
                setTextColor(keyTextColor)
                setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX, if (name == null) keyTextSize else labelTextSize)
                setShadowLayer(shadowRadius, 0f, 0f, shadowColor)
                typeface?.let { setTypeface(it) }
            }
        }
        key.tag = name ?: token
        key.background = background()
        // Special keys report their name. Characters go through label when clicked, so shift turns
        // "a" into "A".
        key.setOnClickListener { press(name ?: label(token)) }
        // Returning false lets the click and long-click listeners still receive the touch.
        key.setOnTouchListener { v, e -> showPreview(v, name, token, e); false }
        // The long-click listener returns true, which consumes the press so no click follows it.
        popups[token]?.let { chars ->
            key.setOnLongClickListener { showPopup(it, chars); true }
        }
        return key
    }

    private fun label(char: String) = if (shifted) char.uppercase() else char

    @Suppress("DEPRECATION")
    private fun press(key: String) {
        if (vibration > 0) vibrator()?.vibrate(vibration * 10L)
        soundPool?.play(soundId, 1f, 1f, 0, 0, 1f)
        // Shift is never reported to onKey. It rebuilds the keys so their labels show the new
        // case.
        if (key == "shift") {
            shifted = !shifted
            build()
            return
        }
        onKey(key)
        // Shift lasts for one character: after "A" the keys return to lower case. Longer names
        // such as "space" or "del" leave it on.
        if (shifted && key.length == 1) {
            shifted = false
            build()
        }
    }

    private fun vibrator() = context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator?

    /** A character key shows its preview above it while held. */
    private fun showPreview(key: View, name: String?, token: String, e: MotionEvent) {
        // Only character keys preview, and only when a preview layout is set; that layout's root
        // must be a TextView.
        if (e.action == MotionEvent.ACTION_DOWN && name == null && previewLayout != 0) {
            val view = LayoutInflater.from(context).inflate(previewLayout, null) as TextView
            view.text = label(token)
            view.setTextColor(keyTextColor)
            view.setBackgroundColor(buttonColor)
            val location = IntArray(2)
            key.getLocationInWindow(location)
            val height = if (previewHeight > 0) previewHeight else key.height
            // Dismissing first keeps at most one preview open when touches overlap.
            preview?.dismiss()
            preview = PopupWindow(view, key.width, height).apply {
                // Sits above the key: a key top at 800 px with height 120 and offset 10 puts the
                // preview at y = 670.
                showAtLocation(key, Gravity.NO_GRAVITY, location[0], location[1] - height - previewOffset)
            }
        } else if (e.action == MotionEvent.ACTION_UP || e.action == MotionEvent.ACTION_CANCEL) {
            preview?.dismiss()
            preview = null
        }
    }

    private fun showPopup(key: View, chars: String) {
        // Without a popup layout the long press is still consumed, but nothing opens.
        if (popupLayout == 0) return
        val group = LayoutInflater.from(context).inflate(popupLayout, null) as ViewGroup
        // Uses a copy of the keyboard view's own background, or none when it has none.
        group.background = background?.constantState?.newDrawable()
        val popup = PopupWindow(group, ViewGroup.LayoutParams.WRAP_CONTENT, key.height, true)
        // Each alternative is a full key of the anchor's width. Its click is replaced so it types
        // the character and closes the popup. Its long click is removed, so popups do not nest.
        for (c in chars) {
            group.addView(createKey(c.toString()).apply {
                setOnClickListener { press(c.toString()); popup.dismiss() }
                setOnLongClickListener(null)
            }, LayoutParams(key.width, ViewGroup.LayoutParams.MATCH_PARENT))
        }
        // A drop-down starts at the key's bottom, so -2 × height puts the popup's top one key
        // height above the key's top.
        popup.showAsDropDown(key, 0, -2 * key.height)
    }

    /** Styles 1-5 outline and/or fill the keys in the button color, 3 and up with round corners; 0 takes keyBackground. */
    private fun background(): Drawable? {
        // Each key gets its own copy from constantState, so keys do not share one drawable's
        // state.
        if (style == 0) return keyBackground?.constantState?.newDrawable()
        return GradientDrawable().apply {
            // Styles 1 outline, 2 fill, 3 round outline, 4 round fill, 5 round fill and outline.
            // Values above 5 give round corners with neither.
            cornerRadius = if (style >= 3) DisplayUtil.dip2px(context, 6f) else 0f
            // The AND keeps the color and masks the alpha: opaque 0xFF00FF00 becomes 0x4000FF00, a
            // quarter alpha.
            if (style == 2 || style == 4 || style == 5) setColor(buttonColor and 0x40FFFFFF)
            if (style == 1 || style == 3 || style == 5) setStroke(1, buttonColor)
        }
    }

    fun setKeyStyle(style: Int) {
        this.style = style
        build()
    }

    fun setKeyTextColor(color: Int) {
        keyTextColor = color
        build()
    }

    fun setButtonColor(color: Int) {
        buttonColor = color
        build()
    }

    fun setKeyTypeface(typeface: Typeface) {
        this.typeface = typeface
        build()
    }

    /**
     * No rebuild is needed, because press reads the level each time.
     */
    fun setVibration(level: Int) {
        vibration = level
    }

    fun setSoundEffectEnabled(enabled: Boolean) {
        // The old pool is always released, so toggling on twice does not keep two pools. When
        // disabled it stays null, and press plays nothing.
        soundPool?.release()
        soundPool = null
        if (enabled) {
            // SoundPool loads in the background, so a press right after enabling may be silent.
            soundPool = SoundPool.Builder().setMaxStreams(2)
                .setAudioAttributes(AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_ASSISTANCE_SONIFICATION).build())
                .build().also { soundId = it.load(context, MiscRes.stdout, 1) }
        }
    }
}
