package app.chart

import android.app.ActivityManager
import android.content.Context
import android.os.Handler
import android.os.Looper

/**
 * Samples RAM once a second while started and not paused, keeping the last [size] used-memory
 * percentages for a chart to draw (see LineChartController, ColumnChartController).
 */
abstract class MemorySampler(private val context: Context, private val size: Int) {

    private val handler = Handler(Looper.getMainLooper())
    private var running = false
    private var paused = false
    private var listener: (max: Long, avail: Long, pct: Float) -> Unit = { _, _, _ -> }
    protected val samples = ArrayList<Float>()

    var color: Int = 0xFFFFFFFF.toInt()
        set(value) {
            field = value
            draw()
        }

    private val tick = object : Runnable {
        override fun run() {
            if (!running || paused) return
            sample()
            handler.postDelayed(this, 1000)
        }
    }

    abstract fun draw()

    /** Fills the chart with the first reading so it has something to show before start. */
    fun register() {
        if (samples.isEmpty()) sample()
    }

    /** Reports total and available RAM in MB and the used share in percent (one decimal). */
    fun setOnMemoryUpdateListener(listener: (max: Long, avail: Long, pct: Float) -> Unit) {
        this.listener = listener
    }

    fun start() {
        if (running) return
        running = true
        handler.post(tick)
    }

    fun stop() {
        running = false
        handler.removeCallbacks(tick)
    }

    fun pause() {
        paused = true
        handler.removeCallbacks(tick)
    }

    fun resume() {
        if (!paused) return
        paused = false
        if (running) handler.post(tick)
    }

    /** Takes one reading now, then runs then. */
    fun refresh(then: () -> Unit = {}) {
        sample()
        then()
    }

    /** After a memory clean-up the chart shows the new reading at once. */
    fun onMemoryCleaned(then: () -> Unit) = refresh(then)

    private fun sample() {
        val mi = ActivityManager.MemoryInfo()
        (context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager).getMemoryInfo(mi)
        val pct = usedPercent(mi.totalMem, mi.availMem)
        samples.add(pct)
        while (samples.size > size) samples.removeAt(0)
        draw()
        listener(mi.totalMem / MB, mi.availMem / MB, pct)
    }

    companion object {
        private const val MB = 1024 * 1024L

        /** Used share in percent with one decimal, e.g. 1 GB free of 4 GB gives 75.0. */
        fun usedPercent(total: Long, avail: Long): Float =
            if (total <= 0) 0f else Math.round((total - avail) * 1000f / total) / 10f
    }
}
