/*
 * Shows a globe, a column chart and a fixed block of code text from one inflated layout, and tints
 * them from the console's text color. getView must run before enter, setTextColor, onPause or
 * onResume, because it fills the lateinit views and creates the chart controller that those
 * methods use. enter loads the globe and starts the chart before calling then, and pause and
 * resume are passed on to the chart controller.
 */
package app.codescroll

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import hacker.world.jarvis.ai.R.layout as LayoutIds
import app.res.ViewIds
import com.ss.aris.open.widget.ArisWidget
import com.ss.arison.views.BoundaryView
import com.ss.globe.view.GlobeView
import com.ss.views.ProgressLineView
import app.chart.ColumnChartController
import lecho.lib.hellocharts.view.ColumnChartView
import androidx.core.graphics.ColorUtils

class GlobeWidget : ArisWidget() {

    private lateinit var chartController: ColumnChartController

    lateinit var globeView: GlobeView
    private lateinit var columnChart: ColumnChartView
    private lateinit var columnBackground: View
    private lateinit var columnBoundary: BoundaryView
    private lateinit var columnProgress: ProgressLineView

    override fun enter(then: Function0<Unit>, animated: Boolean) {
        globeView.loadGlobe()
        chartController.start()

        then()
    }

    /**
     * Each call inflates a new layout and replaces every view field and the chart controller, so
     * later calls act on the views from the latest call.
     */
    override fun getView(parent: ViewGroup?): View {

        val rootView = LayoutInflater.from(context).inflate(LayoutIds.widget_console_globe, parent, false)

        globeView = rootView.findViewById(ViewIds.globeView)

        columnChart = rootView.findViewById(ViewIds.column1)
        columnBackground = rootView.findViewById(ViewIds.column1_background)
        columnBoundary = rootView.findViewById(ViewIds.column1_boundary)
        columnProgress = rootView.findViewById(ViewIds.column1_progress)

        rootView.findViewById<TextView>(ViewIds.codeView).text = """structgroup_infoinit_groups
};
structgroup_info * groups_alloc{
  structgroup_info * group_info;
  intnblocks;
  inti;
  nblocks =  NGROUPS_PER_BLOCK;
  nblocks = nblocks ? : 1;
  group_info = kmalloc(gid_, GFP_USER);
  if (!group_info)
    return NULL;"""

        // The controller is built on the chart just found, so it must be created after column1 is
        // looked up.
        chartController = ColumnChartController(context, columnChart)

        return rootView
    }

    override fun onPause() {
        super.onPause()
        chartController.pause()
    }

    override fun onResume() {
        super.onResume()
        chartController.resume()
    }

    override fun setTextColor(textColor: Int) {
        globeView.setThemeColor(textColor)

        // The alpha is swapped and the hue kept, so the boundary is about half opaque (0x88 = 136
        // of 255) and the background about a fifth (0x33 = 51). For example, white 0xFFFFFFFF
        // gives 0x88FFFFFF and 0x33FFFFFF.
        val boundaryColor = ColorUtils.setAlphaComponent(textColor, 0x88)
        val background = ColorUtils.setAlphaComponent(textColor, 0x33)

        columnBackground.setBackgroundColor(background)
        columnBoundary.setBoundaryColor(boundaryColor)
        columnProgress.setColor(textColor)
    }
}
