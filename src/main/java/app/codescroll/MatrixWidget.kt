/*
 * Shows a matrix effect view that is inflated on the first getView call and returned again on
 * later calls. enter starts the effect and setTextColor recolours it, and both do nothing until
 * getView has inflated the view.
 */
package app.codescroll

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import hacker.world.jarvis.ai.R.layout as LayoutIds
import app.res.ViewIds
import com.ss.aris.open.widget.ArisWidget
import com.ss.arison.plugins.imp.MatrixEffect

class MatrixWidget : ArisWidget(){
    private var matrixView: View? = null
    override fun enter(then: () -> Unit, animate: Boolean) {
        matrixView?.findViewById<MatrixEffect>(ViewIds.matrix)?.start()
        then()
    }

    override fun getView(group: ViewGroup): View {
        if (matrixView == null) {
            matrixView = LayoutInflater.from(context)
                .inflate(LayoutIds.widget_console_matrix, group, false)
        }

        // The !! holds because the branch above sets the field whenever it is null.
        return matrixView!!
    }

    override fun setTextColor(color: Int) {
        matrixView?.findViewById<MatrixEffect>(ViewIds.matrix)?.setColor(color)
    }
}
