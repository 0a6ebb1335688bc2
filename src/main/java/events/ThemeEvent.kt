package events

/**
 * Posted by the campaign flow when a theme is applied or not; [type] is [applied] or
 * [notApplied], [placement] the ad placement id.
 */
class ThemeEvent(val type: Int, val flag: Boolean, val placement: Int) {
    companion object {
        fun applied() = 1
        fun notApplied() = 0
    }
}
