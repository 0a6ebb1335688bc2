/*
 * Frame that hosts an ad media view chosen by source. setAdSource replaces all children with a new
 * MediaView for ADMOB, while FACEBOOK leaves the children and view unchanged.
 */
package galvinex.com.news.ads.ie

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import com.google.android.gms.ads.formats.MediaView

class AdMediaView(val mContext: Context, val attributeSet: AttributeSet) : FrameLayout(mContext, attributeSet) {

    var source = AdSource.FACEBOOK

    var view: View? = null
    val nativeMediaView: View?
        get() = view

    init {
        // Runs with the FACEBOOK default, so view and nativeMediaView stay null until
        // setAdSource(ADMOB) is called.
        setAdSource(source)
    }

    fun setAdSource(source: AdSource) {
        this.source = source
        if (source == AdSource.FACEBOOK) {
            // nothing to replace for this source
        } else if (source == AdSource.ADMOB) {
            view = MediaView(mContext, attributeSet)
            removeAllViews()
            addView(view, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        }
    }



    enum class AdSource {
        FACEBOOK,
        ADMOB
    }

}
