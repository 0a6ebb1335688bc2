/*
 * Frame that swaps its single child by ad source. FACEBOOK builds a fresh nested layout from the
 * same attributes, while ADMOB re-adds whatever view was assigned earlier.
 */
package galvinex.com.news.ads.ie

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.FrameLayout

class NativeAdLayout(context: Context, val attributeSet: AttributeSet) : FrameLayout(context, attributeSet) {

    var view: ViewGroup? = null
    val nativeAdView: ViewGroup?
        get() = view
    var source = AdSource.ADMOB

    fun setAdSource(source: AdSource) {
        this.source = source
        if (source == AdSource.FACEBOOK) {
            view = NativeAdLayout(context, attributeSet)
            removeAllViews()
            addView(view)
        } else if (source == AdSource.ADMOB && view != null) {
            removeAllViews()
            addView(view)
        }
    }



    enum class AdSource {
        FACEBOOK,
        ADMOB
    }

}
