// Stands in for Spotlight's SimpleTarget (com.takusemba:spotlight), which no registry here serves.
package tutorial.target

import android.app.Activity
import android.view.View
import tutorial.shape.TutorialHighlight

/** One step of a tutorial: the view to highlight, the shape around it, and its texts. */
class TutorialBuilder private constructor(
    val point: View?,
    val shape: TutorialHighlight,
    val title: CharSequence?,
    val description: CharSequence?
) {
    class Builder(activity: Activity) {
        private var point: View? = null
        private var shape = TutorialHighlight(100f)
        private var title: CharSequence? = null
        private var description: CharSequence? = null

        fun setPoint(view: View) = apply { point = view }
        fun setShape(shape: TutorialHighlight) = apply { this.shape = shape }
        fun setTitle(title: CharSequence) = apply { this.title = title }
        fun setDescription(description: CharSequence) = apply { this.description = description }
        fun build() = TutorialBuilder(point, shape, title, description)
    }
}
