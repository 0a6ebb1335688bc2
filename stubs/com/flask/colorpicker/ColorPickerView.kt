// Stands in for QuadFlask colorpicker's ColorPickerView (com.github.QuadFlask:colorpicker), which no registry here serves.
package com.flask.colorpicker

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RadialGradient
import android.graphics.Shader
import android.graphics.SweepGradient
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import com.flask.colorpicker.slider.AlphaSlider
import com.flask.colorpicker.slider.LightnessSlider
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.hypot
import kotlin.math.roundToInt
import kotlin.math.sin

/**
 * A colour wheel: the angle picks the hue and the distance from the centre the saturation. The
 * lightness and alpha come from the linked sliders.
 */
class ColorPickerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    View(context, attrs) {

    private val hsv = floatArrayOf(0f, 0f, 1f)
    private var alphaValue = 1f
    private val listeners = ArrayList<OnColorChangedListener>()
    private var lightnessSlider: LightnessSlider? = null
    private var alphaSlider: AlphaSlider? = null
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)

    val selectedColor: Int
        get() = Color.HSVToColor((alphaValue * 255).roundToInt(), hsv)

    fun setLightnessSlider(slider: LightnessSlider?) {
        lightnessSlider = slider
        slider?.attach(this)
        updateSliders()
    }

    fun setAlphaSlider(slider: AlphaSlider?) {
        alphaSlider = slider
        slider?.attach(this)
        updateSliders()
    }

    fun addOnColorChangedListener(listener: OnColorChangedListener) {
        listeners.add(listener)
    }

    /** Shows [color] without telling the listeners. */
    internal fun setColor(color: Int) {
        Color.colorToHSV(color, hsv)
        alphaValue = Color.alpha(color) / 255f
        updateSliders()
        invalidate()
    }

    internal fun setLightness(value: Float) {
        hsv[2] = value
        changed()
    }

    internal fun setAlphaValue(value: Float) {
        alphaValue = value
        changed()
    }

    internal fun hsv() = hsv.copyOf()
    internal val alphaFraction get() = alphaValue

    private fun changed() {
        updateSliders()
        invalidate()
        val color = selectedColor
        listeners.forEach { it.onColorChanged(color) }
    }

    private fun updateSliders() {
        lightnessSlider?.invalidate()
        alphaSlider?.invalidate()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val width = MeasureSpec.getSize(widthMeasureSpec)
        val height = if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED) width
        else minOf(width, MeasureSpec.getSize(heightMeasureSpec))
        setMeasuredDimension(width, height)
    }

    private val radius get() = minOf(width, height) / 2f * 0.9f

    override fun onDraw(canvas: Canvas) {
        val cx = width / 2f
        val cy = height / 2f
        val r = radius
        if (r <= 0) return
        paint.style = Paint.Style.FILL
        // This stub paints the wheel as a smooth gradient disc, where the library draws it as many
        // separate small colour circles.
        paint.shader = SweepGradient(cx, cy, intArrayOf(Color.RED, Color.YELLOW, Color.GREEN, Color.CYAN, Color.BLUE, Color.MAGENTA, Color.RED), null)
        canvas.drawCircle(cx, cy, r, paint)
        paint.shader = RadialGradient(cx, cy, r, Color.WHITE, Color.TRANSPARENT, Shader.TileMode.CLAMP)
        canvas.drawCircle(cx, cy, r, paint)
        paint.shader = null
        paint.color = Color.argb(((1 - hsv[2]) * 255).roundToInt(), 0, 0, 0)
        canvas.drawCircle(cx, cy, r, paint)
        // The handle, filled with the picked colour.
        val angle = Math.toRadians(hsv[0].toDouble())
        val hx = cx + (cos(angle) * hsv[1] * r).toFloat()
        val hy = cy + (sin(angle) * hsv[1] * r).toFloat()
        paint.color = selectedColor
        canvas.drawCircle(hx, hy, r / 12, paint)
        paint.style = Paint.Style.STROKE
        paint.strokeWidth = r / 60
        paint.color = Color.WHITE
        canvas.drawCircle(hx, hy, r / 12, paint)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE -> {
                parent?.requestDisallowInterceptTouchEvent(true)
                val dx = event.x - width / 2f
                val dy = event.y - height / 2f
                hsv[0] = ((Math.toDegrees(atan2(dy, dx).toDouble()) + 360) % 360).toFloat()
                // Any point on the disc is taken as it is, hue from the angle and saturation from
                // the distance clamped to the rim, while the library snaps the pick to the nearest
                // drawn colour circle.
                hsv[1] = (hypot(dx, dy) / radius).coerceIn(0f, 1f)
                changed()
            }
        }
        return true
    }
}
