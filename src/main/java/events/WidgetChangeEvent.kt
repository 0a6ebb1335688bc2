package events

import app.widget.WidgetItem

/**
 * Posted when the home widget slot [position] gets a new [widget].
 */
class WidgetChangeEvent(val position: Int, val widget: WidgetItem)
