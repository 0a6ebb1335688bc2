/*
 * Binds each theme into one fixed-height cell layout (view type 0), hides the lock icon and
 * new-theme tag, and loads the preview image with a placeholder.
 */
package app.theme

import android.widget.ImageView
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ss.berris.themes.Theme2
import com.ss.common.WrapImageLoader
import hacker.world.jarvis.ai.R

class FixedHeightThemeAdapter : BaseMultiItemQuickAdapter<Theme2, BaseViewHolder>() {
    init {
        addItemType(0, R.layout.item_theme_fixed_height)
    }

    override fun convert(helper: BaseViewHolder, item: Theme2) {
        // Both badges are reset on every bind, so a recycled cell never keeps them.
        helper.setVisible(R.id.icon_locked, false)
        helper.setVisible(R.id.new_theme_tag, false)

        WrapImageLoader.getInstance().displayImage(
            item.previewUrl,
            R.drawable.theme_placeholder,
            helper.getView<ImageView>(R.id.screenshot)
        )
    }
}
