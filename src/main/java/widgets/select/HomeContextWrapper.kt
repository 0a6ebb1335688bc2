/*
 * Applies the given theme to the home context while taking resources from baseHome's
 * getSuperResources instead.
 */
package widgets.select

import android.content.res.Resources
import android.view.ContextThemeWrapper
import com.ss.berris.home.BaseHome

class HomeContextWrapper(private val baseHome: BaseHome, themeResId: Int) : ContextThemeWrapper(baseHome, themeResId) {

    override fun getResources(): Resources {
        return baseHome.getSuperResources()
    }
}
