/*
 * Binds settings rows to views: each ConfigItem's rowType picks one of the layouts registered in
 * init, and convert fills that layout from the item. Clicks and switch changes call the item's
 * lambda with the adapter position and a value string, and the adapter writes that value back into
 * the item so a later rebind shows it. Locked rows are drawn in the disabled colour with a lock
 * icon, and touching them calls PremiumGate instead of the lambda.
 */
package settings

import android.content.Context
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ss.common.Logger
import com.ss.common.WrapImageLoader
import hacker.world.jarvis.ai.R

class ConfigAdapter(
        private val context: Context,
        private val iGoPremium: PremiumGate) : BaseMultiItemQuickAdapter<ConfigItem, BaseViewHolder>() {

    private val resources = context.resources

    /**
     * Called when a locked row is touched; the adapter does nothing else for that touch.
     */
    interface PremiumGate {
        fun onPremiumRequested()
    }

    /**
     * Text and select rows share item_config_text, so both bind config_title, config_desc and
     * config_value through the same views.
     */
    init {
        addItemType(ConfigItem.colorType, R.layout.item_config_color)
        addItemType(ConfigItem.booleanType, R.layout.item_config_boolean)
        addItemType(ConfigItem.textType, R.layout.item_config_text)
        addItemType(ConfigItem.iconType, R.layout.item_config_text_icon)
        addItemType(ConfigItem.selectType, R.layout.item_config_text)
        addItemType(ConfigItem.groupType, R.layout.item_config_group)
        addItemType(ConfigItem.copyrightType, R.layout.item_config_copyright)
    }

    override fun convert(helper: BaseViewHolder, item: ConfigItem) {
        if (item.rowType == ConfigItem.groupType) {
            helper.setText(R.id.config_group, item.title)
            return
        } else if (item.rowType == ConfigItem.copyrightType) {

        } else {
            helper.setText(R.id.config_title, item.title)
            // A descResId of 0 means no description, and the text is cleared rather than skipped
            // because a recycled view may still hold another row's description.
            if (item.descResId != 0)
                helper.setText(R.id.config_desc, item.descResId)
            else
                helper.setText(R.id.config_desc, "")

            val titleView = helper.getView<TextView>(R.id.config_title)
            // Colours and the trailing icon are set in both branches so a recycled view never
            // keeps the look of a row with the other locked state.
            if (item.locked) {
                helper.setTextColor(R.id.config_title, resources.getColor(R.color.disabledTextColor))
                helper.setTextColor(R.id.config_desc, resources.getColor(R.color.disabledTextColor))
                titleView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_locked, 0)
            } else {
                helper.setTextColor(R.id.config_title, resources.getColor(R.color.baseTextColor))
                helper.setTextColor(R.id.config_desc, resources.getColor(R.color.secondaryTextColor))
                titleView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
            }

            when {
                // For color rows value is the colour as a decimal Int string, such as "-1", which
                // becomes the swatch background.
                item.rowType == ConfigItem.colorType -> helper.setBackgroundColor(R.id.config_value, item.value.toInt())
                item.rowType == ConfigItem.booleanType -> {
                    // The listener is cleared before setChecked so restoring a recycled view's
                    // state does not fire the previous row's listener.
                    helper.setOnCheckedChangeListener(R.id.config_value, null)
                    helper.setChecked(R.id.config_value, item.value.toBoolean())
                    helper.setOnCheckedChangeListener(R.id.config_value, { button, isChecked ->
                        if (item.locked) {
                            // On a locked row the toggle is undone at once, so the switch keeps
                            // showing the stored value.
                            button.isChecked = !isChecked
                            iGoPremium.onPremiumRequested()
                        } else {
                            // The item is updated before the lambda runs, so it matches the switch
                            // on the next rebind; value is stored as "true" or "false".
                            item.value = isChecked.toString()
                            item.lambda(helper.adapterPosition, isChecked.toString())
                        }
                    })
                }
                item.rowType == ConfigItem.textType -> bindValue(helper, item.value)
                item.rowType == ConfigItem.iconType -> {
                    // Icon rows pass only the position and an empty value to the lambda; the
                    // locked flag is not checked on this click.
                    helper.setOnClickListener(R.id.root, {
                        item.lambda(helper.adapterPosition, "")
                    })
                    helper.setImageResource(R.id.config_icon, item.iconResId)
                }

                item.rowType == ConfigItem.selectType -> {

                    // value holds the chosen index into options as a string; a negative index
                    // displays nothing, and options must be set, as the select constructor does,
                    // or the !! throws.
                    val option = item.value.toInt()
                    if (option >= 0) {
                        val options = item.options!!
                        val value = options[option]
                        Logger.d("configs", "display ${helper.adapterPosition} -> $value")
                        bindValue(helper, value)
                    }

                    helper.setOnClickListener(R.id.root, {
                        if (item.locked) {
                            iGoPremium.onPremiumRequested()
                        } else {
                            // The index wraps round: with three options and value "2", the next is
                            // (2 + 1) % 3 = 0, so "0" goes to the lambda and is stored.
                            val value = item.value.toInt() + 1
                            val options = item.options!!
                            val newValue = (value % options.size).toString()
                            Logger.d("configs", "change ${helper.adapterPosition} -> $newValue")
                            // The lambda sees the new index before item.value changes;
                            // notifyItemChanged then rebinds this row so the new option shows.
                            item.lambda(helper.adapterPosition, newValue)
                            item.value = newValue

                            // notify adapter position change
                            notifyItemChanged(helper.adapterPosition)
                        }
                    })
                }
            }

            // Text and color rows get their row click after the when block, passing only the
            // position and an empty value unless the row is locked.
            if (item.rowType == ConfigItem.textType || item.rowType == ConfigItem.colorType) {
                helper.setOnClickListener(R.id.root, {
                    if (item.locked) {
                        iGoPremium.onPremiumRequested()
                    } else {
                        item.lambda(helper.adapterPosition, "")
                    }
                })
            }

        }

    }

    private fun bindValue(helper: BaseViewHolder, value: String) {
        if (value.startsWith("drawable://")) {
            helper.setText(R.id.config_value, "")
            helper.setVisible(R.id.config_value_image, true)
            WrapImageLoader.getInstance().displayImage(value, helper.getView<ImageView>(R.id.config_value_image))
        } else {
            helper.setText(R.id.config_value, value)
            helper.setVisible(R.id.config_value_image, false)
        }
    }
}
