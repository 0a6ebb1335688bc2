/*
 * Draws a terminal-style system monitor widget: coloured bars for Wi-Fi, battery, memory, storage
 * and two numbered lines, plus a table of process rows. getView inflates the layout once, fills
 * the numbered and storage bars and the rows with random or measured figures, applies the console
 * typeface and registers tick as a repeating task. Each tick runs refreshRows, which uses
 * tickCount to decide when the time, memory and date are redrawn and when rows are highlighted
 * again. The Wi-Fi and battery callbacks and refreshMemory reuse buildBar, colorTitle and
 * colorValue to render the same "LABEL[bars value%]" layout, and they do nothing until rootView
 * exists.
 */
package app.codescroll

import android.annotation.SuppressLint
import android.graphics.Color
import android.graphics.Typeface
import android.os.Handler
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TableLayout
import android.widget.TextView
import util.RandomInRange
import hacker.world.jarvis.ai.R
import com.ss.aris.open.console.impl.DeviceConsole
import com.ss.aris.open.widget.AbsArisWidget
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class TerminalWidget2 : AbsArisWidget() {
 /**
  * Set in getView and null until then, so refreshRows returns early and addRow's addView is
  * skipped.
  */
 private var tableLayout: TableLayout? = null
 private var rootView: View? = null
 /**
  * Counts refreshRows calls and is read before it is incremented, so the first call (count 0)
  * refreshes the time, memory, date and row colours together.
  */
 private var tickCount = 0
 private var taskView: TextView? = null
 private var timeView: TextView? = null
 private var dateView: TextView? = null
 /**
  * Locale.ENGLISH keeps day and month names and digits in English whatever the device locale.
  */
 private val timeFormat = SimpleDateFormat("HH:mm:ss", Locale.ENGLISH)
 private val dateFormat = SimpleDateFormat("EEE MMM dd zzz yyyy", Locale.ENGLISH)
 override fun onWiFiSignalChanged(signalQuality: Int) {
  // Example: signalQuality 72 gives 14 bars (5 red, 5 yellow, 4 green), then a grey "72%" and a
  // closing bracket.
  rootView?.findViewById<TextView>(R.id.wifi_title)?.text = colorTitle(android.text.TextUtils.concat("WIFI   [", buildBar(signalQuality.toLong())))
  rootView?.findViewById<TextView>(R.id.wifi_value)?.text = colorValue("$signalQuality%").let { colored -> android.text.TextUtils.concat(colored, "]") }
 }

 // One '|' per five units, coloured red, then yellow, then green as the bar grows
 private fun buildBar(value: Long): CharSequence {
  // Zero shows NA instead of a bar, and any value from 1 to 9 shows one bar, because integer
  // division gives 0 or 1 and 0 is raised to 1.
  if (value == 0L) return "NA"
  val len = (value / 5).toInt().let { if (it == 0) 1 else it }
  val stars = buildString { repeat(len) { append("|") } }
  // Example: 37 gives 7 bars, red over 0–5 and yellow over 5–7, while 100 gives 20 bars, red 0–5,
  // yellow 5–10 and green 10–20.
  return SpannableString(stars).apply {
   when {
    len < 5 -> setSpan(ForegroundColorSpan(Color.RED), 0, len, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
    len < 10 -> {
     setSpan(ForegroundColorSpan(Color.RED), 0, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
     setSpan(ForegroundColorSpan(Color.YELLOW), 5, len, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
    }
    else -> {
     setSpan(ForegroundColorSpan(Color.RED), 0, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
     setSpan(ForegroundColorSpan(Color.YELLOW), 5, 10, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
     setSpan(ForegroundColorSpan(Color.GREEN), 10, len, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
    }
   }
  }
 }

 /**
  * Only the first 7 characters are coloured, so every label is padded to 7 characters ("WIFI   ",
  * "BATTERY", "MEMORY ") before its "[". The bar's own spans survive because SpannableString
  * copies spans from a Spanned input and TextUtils.concat keeps them.
  */
 private fun colorTitle(text: CharSequence): CharSequence = SpannableString(text).apply { setSpan(ForegroundColorSpan(Color.parseColor("#7BFBFD")), 0, 7, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE) }
 /**
  * The whole value is greyed; callers append "]" afterwards, so the bracket stays uncoloured.
  */
 private fun colorValue(text: CharSequence): CharSequence = SpannableString(text).apply { setSpan(ForegroundColorSpan(Color.parseColor("#666666")), 0, text.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE) }

 override fun enter(action: () -> Unit, isBack: Boolean) {
  // Handler() binds to the calling thread's Looper, so the action runs on that thread 2 seconds
  // later.
  Handler().postDelayed({ action() }, 2000)
 }

 override fun onBatteryPercentChanged(percent: Int) {
  rootView?.findViewById<TextView>(R.id.battery_title)?.text = colorTitle(android.text.TextUtils.concat("BATTERY[", buildBar(percent.toLong())))
  rootView?.findViewById<TextView>(R.id.battery_value)?.text = colorValue("$percent%").let { colored -> android.text.TextUtils.concat(colored, "]") }
 }

 override fun getView(parent: ViewGroup): View {
  // Inflation and row building happen once; later calls return the same view, so rows and the
  // interval task are not duplicated.
  if (rootView == null) {
   rootView = LayoutInflater.from(context).inflate(R.layout.layout_widget_terminal, parent, false)
   taskView = rootView!!.findViewById(R.id.system_message1)
   timeView = rootView!!.findViewById(R.id.system_message3)
   dateView = rootView!!.findViewById(R.id.system_message4)
   val cpuLine1 = RandomInRange.nextInRange(50, 20)
   rootView?.findViewById<TextView>(R.id.line1_title)?.text = colorTitle(android.text.TextUtils.concat("1      [", buildBar(cpuLine1.toLong())))
   rootView?.findViewById<TextView>(R.id.line1_value)?.text = colorValue("$cpuLine1%").let { colored -> android.text.TextUtils.concat(colored, "]") }
   val cpuLine2 = RandomInRange.nextInRange(50, 20)
   rootView?.findViewById<TextView>(R.id.line2_title)?.text = colorTitle(android.text.TextUtils.concat("2      [", buildBar(cpuLine2.toLong())))
   rootView?.findViewById<TextView>(R.id.line2_value)?.text = colorValue("$cpuLine2%").let { colored -> android.text.TextUtils.concat(colored, "]") }
   // The result is drawn on the same bar scale as the percentages and labelled with a "%" sign.
   val freeStorage = getAvailableExternalMemory()
   rootView?.findViewById<TextView>(R.id.storage_title)?.text = colorTitle(android.text.TextUtils.concat("STORAGE[", buildBar(freeStorage.toLong())))
   rootView?.findViewById<TextView>(R.id.storage_value)?.text = colorValue("$freeStorage%").let { colored -> android.text.TextUtils.concat(colored, "]") }
   tableLayout = rootView!!.findViewById(R.id.terminal_table)
   // addRow puts int2, its seventh argument, in text_row4 ahead of mem in text_row5, so the column
   // order differs from the parameter order.
   addRow("3102", "com.android.system", "R (running)", "${RandomInRange.nextInRange(1000000, 300000)} kB", RandomInRange.nextInRange(10, 10), RandomInRange.nextInRange(5, 1), RandomInRange.nextInRange(3000, 500), "usr/lib/android/system")
   addRow("2801", "com.android.phone", "I (idle)", "${RandomInRange.nextInRange(500000, 100000)} kB", RandomInRange.nextInRange(5, 4), RandomInRange.nextInRange(3, 1), RandomInRange.nextInRange(3000, 500), "usr/lib/android/phone")
   addRow("3011", "and.system.wifi", "I (idle)", "${RandomInRange.nextInRange(1000000, 50000)} kB", RandomInRange.nextInRange(2, 1), 1, RandomInRange.nextInRange(3000, 500), "usr/lib/android/network")
   addRow("3801", "com.aris.monitor", "R (running)", "${RandomInRange.nextInRange(1000000, 150000)} kB", RandomInRange.nextInRange(5, 5), RandomInRange.nextInRange(3, 1), RandomInRange.nextInRange(3500, 500), "amnt")
   addRow("1903", "com.aris.battery", "R (running)", "${RandomInRange.nextInRange(1000000, 150000)} kB", RandomInRange.nextInRange(3, 0), RandomInRange.nextInRange(3, 0), RandomInRange.nextInRange(3500, 500), "batr")
   addRow("2340", "sys.user.cache", "I (idle)", "${RandomInRange.nextInRange(1000000, 150000)} kB", 0, 0, RandomInRange.nextInRange(3500, 500), "usr/lib/application/com/aris")
   addRow("1034", "com.aris.intit", "R (running)", "${RandomInRange.nextInRange(1000000, 150000)} kB", RandomInRange.nextInRange(3, 0), RandomInRange.nextInRange(3, 0), RandomInRange.nextInRange(3500, 500), "usr/lib/application/com/aris")
   addRow("2089", "com.aris.data", "R (running)", "${RandomInRange.nextInRange(1000000, 150000)} kB", RandomInRange.nextInRange(3, 0), RandomInRange.nextInRange(3, 0), RandomInRange.nextInRange(3500, 500), "usr/lib/application/com/aris")
   addRow("2301", "com.aris.usr", "I (idle)", "${RandomInRange.nextInRange(1000000, 150000)} kB", 0, RandomInRange.nextInRange(3, 1), RandomInRange.nextInRange(3500, 500), "usr/lib/application/com/aris")
   addRow("1291", "com.android.bluetooth", "R (running)", "${RandomInRange.nextInRange(1000000, 300000)} kB", RandomInRange.nextInRange(3, 1), RandomInRange.nextInRange(5, 1), RandomInRange.nextInRange(3000, 500), "usr/lib/android/system")
   addRow("1920", "com.android.camera", "I (idle)", "${RandomInRange.nextInRange(500000, 100000)} kB", RandomInRange.nextInRange(3, 1), RandomInRange.nextInRange(3, 1), RandomInRange.nextInRange(3000, 500), "usr/lib/android/camera")
   addRow("1203", "and.system.bluetooth", "I (idle)", "${RandomInRange.nextInRange(1000000, 50000)} kB", RandomInRange.nextInRange(2, 1), 1, RandomInRange.nextInRange(3000, 500), "usr/lib/android/network")
   addRow("2019", "com.aris.taskmanager", "R (running)", "${RandomInRange.nextInRange(1000000, 150000)} kB", RandomInRange.nextInRange(3, 1), RandomInRange.nextInRange(3, 1), RandomInRange.nextInRange(3500, 500), "tmgr")
   addRow("2001", "com.aris.pluginmgr", "R (running)", "${RandomInRange.nextInRange(1000000, 150000)} kB", RandomInRange.nextInRange(3, 0), RandomInRange.nextInRange(3, 0), RandomInRange.nextInRange(3500, 500), "pmgr")
   addRow("2140", "com.aris.consoles", "I (idle)", "${RandomInRange.nextInRange(1000000, 150000)} kB", 0, 0, RandomInRange.nextInRange(3500, 500), "conl")
   addRow("1312", "com.aris.bootstrap", "R (running)", "${RandomInRange.nextInRange(1000000, 150000)} kB", RandomInRange.nextInRange(1, 0), RandomInRange.nextInRange(1, 0), RandomInRange.nextInRange(3500, 500), "boot")
   addRow("2189", "com.aris.data", "R (running)", "${RandomInRange.nextInRange(1000000, 150000)} kB", RandomInRange.nextInRange(3, 0), RandomInRange.nextInRange(3, 0), RandomInRange.nextInRange(3500, 500), "usr/lib/application/com/aris")
   addRow("2101", "com.aris.usr", "I (idle)", "${RandomInRange.nextInRange(1000000, 150000)} kB", 0, RandomInRange.nextInRange(3, 1), RandomInRange.nextInRange(3500, 500), "usr/lib/application/com/aris")
   // This runs after all rows are added so that the recursive walk reaches their TextViews too;
   // the console must be a DeviceConsole or the cast throws ClassCastException.
   setTypeface((console as DeviceConsole).typeface)
   // tick receives this widget and calls refreshRows; 200 is the interval passed to the base class
   // scheduler.
   registerIntervalTask({ tick(this) }, 200)

  }
  return rootView!!
 }

 override fun setTextColor(color: Int) {}

 override fun refreshDate() {
  dateView?.text = dateFormat.format(Date())
 }

 /**
  * This is a null-safe wrapper, so the registered lambda does nothing when it is given no widget.
  */
 private fun tick(widget: TerminalWidget2?) { widget?.refreshRows() }

 override fun refreshMemory(mem: Int) {
  rootView?.findViewById<TextView>(R.id.memory_title)?.text = colorTitle(android.text.TextUtils.concat("MEMORY [", buildBar(mem.toLong())))
  rootView?.findViewById<TextView>(R.id.memory_value)?.text = colorValue("$mem%").let { colored -> android.text.TextUtils.concat(colored, "]") }
 }

 override fun setTypeface(typeface: Typeface) {
  // Before getView there is nothing to style, so the call is ignored.
  if (rootView != null) applyTypeface(rootView!!, typeface)
 }

 // Called on every interval tick: time and memory every 5th tick, date every 300th,
 // random row highlighting every 3rd, and a fresh memory figure in each row
 private fun refreshRows() {
  // With no table yet a tick has no effect, and tickCount does not advance.
  val table = tableLayout ?: return
  // Example: at tickCount 15 the rows are recoloured and the time and memory refresh, but the date
  // does not; at 300 all three happen.
  val shouldColorRows = tickCount % 3 == 0
  val updateMem = tickCount % 5 == 0
  val updateDate = tickCount % 300 == 0
  if (updateMem) { refreshTime(); refreshMemory(getMemoryInfo()) }
  if (updateDate) refreshDate()
  tickCount++
  var colored = 0
  // Index 0 is skipped, so the table's first child is never recoloured and never gets a new memory
  // figure.
  for (i in 1 until table.childCount) {
   val row = table.getChildAt(i)
   if (shouldColorRows) {
    // A row is picked when the random draw is divisible by 6. Only the first two picked rows turn
    // green, and later picks and unpicked rows are cleared to transparent. On ticks that skip
    // colouring, backgrounds stay as they were.
    if (RandomInRange.nextInRange(6, 0) % 6 == 0) {
     row.setBackgroundColor(if (colored < 2) Color.GREEN else Color.TRANSPARENT)
     colored++
    } else row.setBackgroundColor(Color.TRANSPARENT)
   }
   // The memory column changes on every tick, regardless of the colouring cycle.
   row.findViewById<TextView>(R.id.text_row5)?.text = "${RandomInRange.nextInRange(50000, 100000)} kB"
  }
 }

 @SuppressLint("SetTextI18n")
 override fun refreshTime() {
  // The task and thread counts are random on each call, not measured.
  taskView?.text = "Task: ${RandomInRange.nextInRange(15, 130)}, thr: ${RandomInRange.nextInRange(3, 6)} running"
  timeView?.text = "Current time: " + timeFormat.format(Date())
 }

 private fun addRow(pid: String, name: String, status: String, mem: String, cpu1: Int, cpu2: Int, int2: Int, path: String) {
  // The row is inflated with tableLayout as parent only for its layout params (attachToRoot is
  // false), then added explicitly at the end.
  val row = LayoutInflater.from(context).inflate(R.layout.layout_widget_terminal_row, tableLayout, false)
  // The initial highlight is random per row, with no limit on how many rows start green, unlike
  // refreshRows, which caps it at two.
  if (RandomInRange.nextInRange(6, 0) % 6 == 0) row.setBackgroundColor(Color.GREEN)
  row.findViewById<TextView>(R.id.text_row1).text = pid
  row.findViewById<TextView>(R.id.text_row2).text = name
  row.findViewById<TextView>(R.id.text_row3).text = status
  // Statuses starting with "R" get blue text and all others get white.
  row.findViewById<TextView>(R.id.text_row3).setTextColor(Color.parseColor(if (status.startsWith("R")) "#215CF3" else "#FFFFFF"))
  row.findViewById<TextView>(R.id.text_row4).text = int2.toString()
  row.findViewById<TextView>(R.id.text_row5).text = mem
  row.findViewById<TextView>(R.id.text_row6).text = "$cpu1%"
  row.findViewById<TextView>(R.id.text_row7).text = "$cpu2%"
  row.findViewById<TextView>(R.id.text_row8).text = path
  tableLayout?.addView(row)
 }

 private fun applyTypeface(view: View, typeface: Typeface) {
  // This recurses through every ViewGroup and sets the typeface on each TextView leaf; other views
  // are left alone.
  if (view is ViewGroup) {
   for (i in 0 until view.childCount) applyTypeface(view.getChildAt(i), typeface)
  } else if (view is TextView) view.typeface = typeface
 }
}
