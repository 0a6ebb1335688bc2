/*
 * Binds console lines to a RecyclerView, typing command lines out on their first display and
 * showing them at once afterwards. Each item's value is parsed as a PRI: the heads admin.ss.type,
 * admin.ss.init and admin.ss.init.display get typed or instant text, and anything else is rendered
 * as HTML. callTimes records when each position was first bound, so later rebinds such as scrolls
 * or style changes do not retype. clearItems moves those records along with the lines it keeps.
 * Text colour, size and typeface are shared by all rows, and each setter rebinds every row.
 */
package console.display

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.view.View
import android.widget.TextView
import hacker.world.jarvis.ai.R.layout as LayoutIds
import app.res.ViewIds
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.ss.aris.open.console.Console
import com.ss.aris.open.console.text.AutoTypeTag
import com.ss.aris.open.console.text.TypingOption
import com.ss.aris.open.pipes.pri.PRI
import com.ss.aris.open.util.Logger
import com.ss.arison.console.display.DisplayViewHolder
import com.ss.arison.views.AutoTypeTextView
import indi.shinado.piping.config.InternalConfigs
import app.html.Html2

/**
 * showLineCount shows or hides the line-number column in each row.
 */
class ConsoleDisplayAdapter(context: Context, private val device: Console, private val showLineCount : Boolean = false) :
    BaseMultiItemQuickAdapter<RewardedListener, DisplayViewHolder>(ArrayList()) {
    private var typeface: Typeface? = null

    private var textSize = 11
    private var textColor = Color.WHITE

    private val calledPri = HashSet<String>()

    //time of the first bind per adapter position
    private val callTimes = HashMap<Int, Long>()
    private val feedFormat : String
    private val notificationClickSupported : Boolean

    init {
        val internalConfigs = InternalConfigs(context, context.packageName)
        feedFormat = internalConfigs.feedFormat
        notificationClickSupported = internalConfigs.isNotificationClickSupported

        // Only item type 1 gets a layout, and convert draws only that type.
        addItemType(1, LayoutIds.item_type_text)
    }

    /**
     * Types with the tag's option, or a default TypingOption when there is no tag. When the
     * message is displayed, the tag's callback is told through notifyDisplayed.
     */
    private fun typeText(textView : AutoTypeTextView, text: CharSequence, position: Int, item: RewardedListener) {
        Logger.d("JZAdapter", "$position. input: " + text)
        val tag = item.tag
        textView.autoType(text, {
                notifyDisplayed(tag)
        }, tag?.option ?: TypingOption(), {
            onTypingDone()
        })
    }

    /**
     * Example with clearKeptItems false and items 0 to 3, where items 1 and 3 are kept: keptTimes
     * becomes [t1, t3], and after removal callTimes is {0: t1, 1: t3}. With clearKeptItems true,
     * keptTimes is empty and callTimes ends empty. A kept line with no record is skipped.
     */
    fun clearItems(clearKeptItems: Boolean) {
        // The first-bind times of the lines that stay move with them to their new positions.
        val keptTimes = data.indices.filter { !clearKeptItems && data[it]!!.keep }.map { callTimes[it] }
        // Removal walks backwards so that removeAt never shifts an index still to be visited.
        for (index in data.size - 1 downTo 0) {
            val item = data[index]!!
            Logger.d("JZAdapter", "clear: "+ item.keep+" "+item.value)
            if (clearKeptItems || !item.keep) {
                data.removeAt(index)
            }
        }
        callTimes.clear()
        keptTimes.forEachIndexed { i, time -> if (time != null) callTimes[i] = time }

        notifyDataSetChanged()
    }

    @SuppressLint("SetTextI18n", "SimpleDateFormat")
    override fun convert(helper: DisplayViewHolder, item: RewardedListener) {
        val position = helper.adapterPosition
        val itemType = item.itemType

        if (itemType == 1) {
            helper.getView<View>(ViewIds.line_count)?.let {
                it.visibility = if (showLineCount) View.VISIBLE else View.GONE
            }
            helper.getView<TextView>(ViewIds.lineCountTv).let {
                it.text = "" + helper.adapterPosition
                it.setTextColor(textColor)
                it.textSize = textSize.toFloat()
            }

            val textView: AutoTypeTextView = helper.getView(ViewIds.textView)
            textView.textSize = textSize.toFloat()
            val tag = item.tag
            if (tag != null) {
                // An option colour of 0 means the adapter's default colour is used.
                textView.setTextColor(if (tag.option.color == 0) textColor else tag.option.color)
            } else {
                textView.setTextColor(textColor)
            }
            typeface?.let {
                textView.setTypeface(it)
            }

            // A value that does not parse as a PRI is treated as plain HTML text.
            val pri = PRI.parse(item.value)
            if (pri == null) {
                Logger.d("JZAdapter", "$position. another head, setText: " + item.value)
                textView.text = Html2.fromHtml(item.value)
            } else if ("admin.ss.type" == pri.head || "admin.ss.init" == pri.head || "admin.ss.init.display" == pri.head) {
                // The init heads are marked keep so they survive clearItems(false); admin.ss.type
                // lines are cleared.
                if ("admin.ss.type" != pri.head) {
                    item.keep = true
                }

                val currentTimeMillis = System.currentTimeMillis()

                textView.text = ""
                // type the text on the first bind and on rebinds within 200 ms of it
                val showText: Boolean = if (!callTimes.containsKey(position)) {
                    callTimes[position] = currentTimeMillis
                    Logger.d("JZAdapter", "$position. first call: " + item.value)
                    true
                } else {
                    val previous = callTimes[position]!!
                    val gap: Long = currentTimeMillis - previous
                    Logger.d("JZAdapter", "$position. call gap: $gap")
                    // Example: a first bind at 1000 ms and a rebind at 1150 ms give a gap of 150,
                    // so the text is typed again; a rebind at 1300 ms gives 300 and the text is
                    // set at once.
                    gap < 200
                }

                if (showText) {
                    Logger.d("JZAdapter", "$position. not executed: " + item.value)
                    // An empty display falls back to the PRI value; otherwise the item's display
                    // text is used.
                    if (item.display.toString().isEmpty()) {
                        Logger.d("JZAdapter", "$position. display is empty: ")
                        if ("admin.ss.init.display" == pri.head) {
                            // init.display is never typed. With value "ok" it shows "ok" at once.
                            textView.text = Html2.fromHtml(pri.value)
                        } else {

                            typeText(textView, pri.value, position, item)
                        }
                    } else {
                        Logger.d("JZAdapter", "$position. not empty: ")
                        if ("admin.ss.init.display" == pri.head) {
                            textView.text = item.display
                        } else {
                            typeText(textView, item.display, position, item)
                        }
                    }
                } else {
                    Logger.d("JZAdapter", "$position. displayed, setText: " + item.value)

                    // Same text choice as above, but shown at once without typing.
                    if (item.display.toString().isEmpty()) {
                        Logger.d("JZAdapter", "$position. empty: ")
                        textView.text = Html2.fromHtml(pri.value)
                    } else {
                        Logger.d("JZAdapter", "$position. not empty: ")
                        textView.text = item.display
                    }
                }
            } else {
                Logger.d("JZAdapter", "$position. format error, setText: " + item.value)
                textView.text = Html2.fromHtml(item.value)
            }

            // A tap runs the item's pipe, if it has one.
            helper.setOnClickListener(ViewIds.textView) { v ->
                startPipe(item, v)
            }
        }
    }

    /**
     * Each setter triggers a full rebind; rows bound more than 200 ms earlier keep their text
     * without retyping.
     */
    fun setTextColor(color: Int) {
        textColor = color
        notifyDataSetChanged()
    }

    fun setTextSize(textSize: Int) {
        this.textSize = textSize
        notifyDataSetChanged()
    }

    fun setTypeface(typeface: Typeface) {
        this.typeface = typeface
        notifyDataSetChanged()
    }

    companion object {


        private fun startPipe(item: RewardedListener, v: View) {
            item.pipe?.startExecution()
        }

        private fun notifyDisplayed(tag: AutoTypeTag?) {
            tag?.callback?.onMessageDisplayed()
        }

        private fun onTypingDone() {

        }
    }
}
