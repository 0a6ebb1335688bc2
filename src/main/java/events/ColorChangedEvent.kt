package events

import com.ss.aris.open.console.functionality.ITextureAris

/**
 * Posted when a console text colour changes: the colour [type] now shows [color].
 */
class ColorChangedEvent(val type: ITextureAris.ColorType, val color: Int)
