package console.display

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.ss.aris.open.console.text.AutoTypeTag
import com.ss.aris.open.pipes.entity.Pipe

/**
 * One console line: its value (a PRI or text), what is shown for it when set (display), the pipe
 * a tap runs, and whether a plain clear keeps it (keep).
 */
class RewardedListener(val value: String, val tag: AutoTypeTag?) : MultiItemEntity {
    var display: CharSequence = ""
    var keep: Boolean = false
    var pipe: Pipe? = null

    override fun getItemType(): Int = 1
}
