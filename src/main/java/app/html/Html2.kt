package app.html

import androidx.core.text.HtmlCompat

/**
 * HTML to styled text that keeps "\n" as line breaks.
 */
object Html2 {
    fun fromHtml(source: String): CharSequence =
        HtmlCompat.fromHtml(source.replace("\n", "<br>"), HtmlCompat.FROM_HTML_MODE_LEGACY)
}
