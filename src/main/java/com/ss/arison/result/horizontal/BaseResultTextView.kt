/*
 * Shows one result from an inflated layout that must hold a label and may hold an icon. display
 * writes the name with chain arrows, applies the color to the text and the icon, and dims results
 * that are not highlighted. Typeface and text size only affect the label.
 */
package com.ss.arison.result.horizontal

import android.content.Context
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.ss.aris.open.pipes.entity.Pipe
import com.ss.aris.open.results.IResultTextView
import hacker.world.jarvis.ai.R

/**
 * A result drawn from a layout with a label (item_result_label) and maybe an icon
 * (item_result_icon). A chained result shows ">" on the side it links; others are dimmed.
 */
abstract class BaseResultTextView(context: Context, parent: ViewGroup, layout: Int) : IResultTextView {

    /**
     * The parent only supplies layout parameters; the caller adds the view itself.
     */
    private val view: View = LayoutInflater.from(context).inflate(layout, parent, false)
    private val label: TextView = view.findViewById(R.id.item_result_label)
    /**
     * The result is null in layouts without an icon, and display then skips it.
     */
    private val icon: ImageView? = view.findViewById(R.id.item_result_icon)

    override fun getView(parent: ViewGroup?): View = view

    override fun display(pipe: Pipe, color: Int, highlight: Boolean, type: IResultTextView.Type) {
        val name = pipe.displayName
        // The arrow sits on each linked side, e.g. INPUT turns "Maps" into "Maps >".
        label.text = when (type) {
            IResultTextView.Type.OUTPUT -> "> $name"
            IResultTextView.Type.INPUT -> "$name >"
            IResultTextView.Type.BOTH -> "> $name >"
            IResultTextView.Type.NONE -> name
        }
        label.setTextColor(color)
        icon?.let { pipe.displayIcon(it, color) }
        view.alpha = if (highlight) 1f else 0.7f
    }

    override fun setTypeface(typeface: Typeface?) {
        label.typeface = typeface
    }

    override fun setTextSize(size: Int) {
        // TextView reads this float size in scaled pixels.
        label.textSize = size.toFloat()
    }
}
