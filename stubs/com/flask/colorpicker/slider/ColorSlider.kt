// Part of the stand-in for QuadFlask colorpicker's sliders (com.github.QuadFlask:colorpicker), which no registry here serves.
package com.flask.colorpicker.slider

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Shader
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import com.flask.colorpicker.ColorPickerView

/** A horizontal bar, shaded from [colorAt] 0 to 1, whose handle sets one value of a ColorPickerView. */
abstract class ColorSlider(context: Context, attrs: AttributeSet?) : View(context, attrs) {
    protected var picker: ColorPickerView? = null
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)

    internal fun attach(picker: ColorPickerView) {
        this.picker = picker
        invalidate()
    }

    /** The value shown, 0..1, read from the picker. */
    protected abstract fun value(picker: ColorPickerView): Float

    protected abstract fun colorAt(picker: ColorPickerView, fraction: Float): Int

    protected abstract fun setValue(picker: ColorPickerView, value: Float)

    override fun onDraw(canvas: Canvas) {
        val picker = picker ?: return
        val handle = height / 3f
        val left = handle
        val right = width - handle
        if (right <= left) return
        val cy = height / 2f
        paint.style = Paint.Style.FILL
        paint.shader = LinearGradient(left, 0f, right, 0f, colorAt(picker, 0f), colorAt(picker, 1f), Shader.TileMode.CLAMP)
        canvas.drawRect(left, cy - handle / 2, right, cy + handle / 2, paint)
        paint.shader = null
        val x = left + (right - left) * value(picker)
        paint.color = colorAt(picker, value(picker))
        canvas.drawCircle(x, cy, handle, paint)
        paint.style = Paint.Style.STROKE
        paint.strokeWidth = handle / 5
        paint.color = Color.WHITE
        canvas.drawCircle(x, cy, handle, paint)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        val picker = picker ?: return false
        if (event.actionMasked == MotionEvent.ACTION_DOWN || event.actionMasked == MotionEvent.ACTION_MOVE) {
            parent?.requestDisallowInterceptTouchEvent(true)
            val handle = height / 3f
            setValue(picker, ((event.x - handle) / (width - 2 * handle)).coerceIn(0f, 1f))
        }
        return true
    }
}
