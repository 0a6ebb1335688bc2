/*
 * LinearLayout subclass usable from XML that adds no behaviour of its own.
 */
package galvinex.com.news.ads

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout

class BaseAdView(context: Context, attr: AttributeSet) : LinearLayout(context, attr)
