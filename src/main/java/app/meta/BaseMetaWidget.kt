/*
 * Provides the shared behaviour of a meta widget: a subclass supplies the root view, and
 * createView wraps it with tap and long-tap gestures. A single tap plays a disappear effect and
 * runs the script stored under "w_<owner status>_<key>"; if there is none, it asks the user to
 * choose one through the console. A long tap opens a menu with three actions: the config dialog,
 * removing the entry through the owner, or forcing a new choice of what to launch. In the config
 * dialog, each row is edited according to its mode, and the row's callback writes the result into
 * the configs. bind should come before createView so that the key and owner are set.
 */
package app.meta

import android.Manifest
import android.app.Activity
import android.app.ActivityManager
import android.app.Dialog
import android.content.Context
import android.graphics.Typeface
import android.os.Environment
import android.os.StatFs
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.appcompat.widget.PopupMenu
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.codescroll.StatusCallback
import hacker.world.jarvis.ai.R.string as AppStrings
import hacker.world.jarvis.ai.R.layout as LayoutIds
import hacker.world.jarvis.ai.R.menu as MenuResources
import hacker.world.jarvis.ai.R.style as StyleResources
import app.res.ViewIds
import app.widget.ScriptStore
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.kbeanie.multipicker.api.ImagePicker
import com.kbeanie.multipicker.api.callbacks.ImagePickerCallback
import com.kbeanie.multipicker.api.entity.ChosenImage
import com.ss.aris.open.console.impl.AdvanceConsole
import com.ss.aris.open.pipes.impl.ScriptConvertor
import com.ss.aris.open.util.Logger
import com.ss.aris.open.widget.GestureHelper
import com.ss.aris.open.widget.IGesture
import com.ss.common.WrapImageLoader

/**
 * Base for meta widgets. Config edits are written into metaWidget.configs as soon as they are made.
 * The owner bound under key is told only when the dialog's update button is pressed.
 */
abstract class BaseMetaWidget(val context: Context, private val console: AdvanceConsole, val metaWidget: MetaWidgetData) {
    /**
     * Only activate and deactivate change this flag, so an override that skips super leaves it as
     * it was.
     */
    var isActive: Boolean = false
        private set
    private var owner: StatusCallback? = null
    private val scriptStore: ScriptStore = ScriptStore(context)
    /**
     * Stays empty until bind runs; it is part of the script key and is passed to the owner on
     * update and removal.
     */
    private var key: String = ""
    /**
     * Assigned in createView; reading it earlier throws UninitializedPropertyAccessException.
     */
    protected lateinit var rootView: View

    fun showConfigDialog() {
        // Rows are rebuilt on every call, so the dialog shows the configs as they are now.
        val list = buildConfigItems()

        val dialog = Dialog(context, StyleResources.MGDialog)
        dialog.setContentView(LayoutIds.dialog_config_meta_widget)
        dialog.show()
        val recyclerView = dialog.findViewById<RecyclerView>(ViewIds.recyclerView)
        recyclerView!!.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        val layoutId = LayoutIds.item_config_meta_widget_text
        val configAdapter = object : BaseQuickAdapter<Setting, BaseViewHolder> (layoutId, list) {
            override fun convert(helper: BaseViewHolder, item: Setting) {
                helper.setText(ViewIds.config_title, item.widgetType)
                if (item.value.startsWith("file://") || item.value.startsWith("http://") || item.value.startsWith("drawable://") || item.value.startsWith("content://")) {
                    helper.setVisible(ViewIds.config_value, false)
                    helper.setVisible(ViewIds.config_value_image, true)
                    val iv = helper.getView<ImageView>(ViewIds.config_value_image)
                    val loader = WrapImageLoader.getInstance()
                    loader.displayImage(item.display(), iv)
                } else {
                    helper.setVisible(ViewIds.config_value, true)
                    helper.setVisible(ViewIds.config_value_image, false)
                    helper.setText(ViewIds.config_value, item.display())
                }
            }
        }
        recyclerView.adapter = configAdapter
        // The listener gets the same list as the adapter, so a click position indexes the same
        // Setting that the row shows.
        recyclerView.addOnItemTouchListener(ConfigItemClickListener(list, this, configAdapter))
        dialog.findViewById<View>(ViewIds.btn_update)!!.setOnClickListener {
            // With no owner bound, this only closes the dialog; edits already written to the
            // configs stay there.
            owner?.onPayloadReceived(key, metaWidget)
            dialog.dismiss()
        }
    }

    /**
     * Chain: permission, then the picker intent, then the activity result, then submit, then the
     * picker callback, and finally then() with the first image's path. A denial, a cancelled
     * result, an empty selection or a picker error never reaches then(). context must be an
     * Activity, or the cast throws.
     */
    private fun requestReadPermission(then: (String) -> Unit) {
        console.requestPermission(arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE)) { granted: Boolean, _: Boolean ->
            if (granted) {
                val imagePicker = ImagePicker(context as Activity)
                imagePicker.setImagePickerCallback(object : ImagePickerCallback {
                    override fun onImagesChosen(images: List<ChosenImage>?) {
                        if (!images.isNullOrEmpty()) {
                            then(images[0].originalPath)
                        }
                    }

                    override fun onError(message: String) {
                    }
                })
                // Only the original path is used, so metadata and thumbnails are turned off.
                imagePicker.shouldGenerateMetadata(false)
                imagePicker.shouldGenerateThumbnails(false)
                console.requestResult(imagePicker.pickLocalImageIntent) { resultCode, intent ->
                    if (resultCode == Activity.RESULT_OK && intent != null) {
                        imagePicker.submit(intent)
                    }
                }
            }
        }
    }

    private fun showNumberPicker(title: Int, currentValue: Int, then: (Int) -> Unit) {
        val dialog = WidthDialog(context, title, currentValue, then)
        dialog.show()
    }

    /**
     * Free blocks divided by total blocks on external storage, truncated to a whole percent; 250
     * of 1000 blocks gives 25. The value is -1 when storage is not mounted.
     */
    val storageFreePercent: Int
        get() = if (isStorageMounted()) {
            val freeSize: Long
            val totalSize: Long
            val storageDirectory = Environment.getExternalStorageDirectory()
            val statFs = StatFs(storageDirectory.path)
            val availableBlocks = statFs.availableBlocksLong
            val totalBlocks = statFs.blockCountLong
            // Block counts are used in place of bytes; the block size cancels out in the ratio.
            freeSize = availableBlocks
            totalSize = totalBlocks
            (100 * (freeSize.toFloat() / totalSize)).toInt()
        } else {
            -1
        }

    /**
     * Available RAM as a share of total RAM, truncated; 1.5 GB free of 4 GB gives 37.
     */
    val freeMemoryPercent: Int
        get() {
            val am = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            val mi = ActivityManager.MemoryInfo()
            am.getMemoryInfo(mi)
            return (100 * (mi.availMem.toFloat() / mi.totalMem)).toInt()
        }

    /**
     * config must be non-null and hold "width" and "height". org.json's getInt throws if either is
     * missing. The rows hold the raw number (-1 and -2 are MATCH_PARENT and WRAP_CONTENT, which
     * createNumber shows by name); edited values are parsed with toInt before being stored back.
     */
    open fun buildConfigItems(): List<Setting> {
        val list = listOf(
                Setting.factory.createNumber(AppStrings.title_config_meta_widget_width, metaWidget.configs!!.getInt("width").toString(), AppStrings.desc_config_meta_widget_width) { value ->
                    metaWidget.configs.put("width", value.toInt())
                },
                Setting.factory.createNumber(AppStrings.title_config_meta_widget_height, metaWidget.configs.getInt("height").toString(), AppStrings.desc_config_meta_widget_height) { value ->
                    metaWidget.configs.put("height", value.toInt())
                })
        return list
    }

    open fun onTypefaceChanged(typeface: Typeface) {
    }

    open fun activate() {
        this.isActive = true
    }

    open fun deactivate() {
        this.isActive = false
    }


    /**
     * No-op hook that subclasses may override.
     */
    open fun onRecycle() {}

    /**
     * Stores the key and the callback used for script keys, entry removal and config updates.
     */
    fun bind(key: String, parentView: StatusCallback) {
        this.key = key
        this.owner = parentView
    }

    protected abstract fun createRootView(parent: ViewGroup): View
    abstract fun setPreviewStyle(previewStyle: Int)

    open fun createView(parent: ViewGroup): View {
        // If bind has not been called yet, the key logged here and used by the gestures is empty.
        logDebug("getView: $key")
        rootView = createRootView(parent)
        GestureHelper(context, console).enableGesture(rootView, object : IGesture {
            override fun onLongTap() {
                createPopupMenu(rootView)
            }

            override fun onSingleTap(): Boolean {
                ViewDisappearAnimator.animateDisappear(context, rootView)
                // The key comes from the owner's status and the bound key; status "home" with key
                // "3" gives "w_home_3". With no owner it reads "w_null_3".
                launchApp("w_" + owner?.status + "_" + key)
                return true
            }
        })
        return rootView
    }

    private fun isStorageMounted(): Boolean {
        return Environment.MEDIA_MOUNTED == Environment.getExternalStorageState()
    }

    /**
     * The base runs the block at once; an override can defer it.
     */
    open fun runAfter(then: () -> Unit) {
        then()
    }

    private fun createPopupMenu(rootView: View): PopupMenu {
        val menu = PopupMenu(context, rootView)
        menu.menuInflater.inflate(MenuResources.menu_meta_widget, menu.menu)
        menu.setOnMenuItemClickListener { item: MenuItem ->
            val id = item.itemId
            if (id == ViewIds.config) {
                showConfigDialog()
            } else if (id == ViewIds.change) {
                // Removal is delegated to the owner, under this widget's key.
                owner?.removeEntry(key)
            } else if (id == ViewIds.launch) {
                // force makes the chooser open even when a script is already stored, so the user
                // can replace it.
                launchApp("w_" + owner?.status + "_" + key, true)
            }
            // Returning false reports the click as not consumed.
            false
        }
        menu.show()
        return menu
    }

    private fun logDebug(msg: String) {
        Logger.d("MetaWidget", msg)
    }

    /**
     * Reads the script stored under prefKey. If it is empty or force is set, the console search
     * runs the chosen pipe and stores its script only when save is true, so later taps run it
     * directly. Otherwise the pipe is rebuilt from the stored script and started.
     */
    private fun launchApp(prefKey: String, force: Boolean = false) {
        logDebug("launchApp -> $prefKey")
        val script = scriptStore.getScript(prefKey)
        if (script.isEmpty() || force) {
            console.search(context.getString(AppStrings.select_app_to_launch), true, true) { pipe, save ->
                pipe.startExecution()
                if (save) {
                    scriptStore.putScript(prefKey, ScriptConvertor.getScript(pipe))
                }
            }
        } else {
            val pipe = console.pipeManager.getPipeByScript(script)
            pipe.startExecution()
        }
    }

    /**
     * Routes each config row click to an editor chosen by the Setting's mode, then stores the
     * result through applyChoice.
     */
    private class ConfigItemClickListener internal constructor(
            private val list: List<Setting>,
            private val base: BaseMetaWidget,
            private val configAdapter: BaseQuickAdapter<Setting, BaseViewHolder>
    ) : OnItemClickListener() {

        override fun onSimpleItemClick(adapter: BaseQuickAdapter<*, *>, view: View?, position: Int) {
            val field = list[position]
            // Modes other than 1, 2 and 3 do nothing. For mode 3, the current value must parse as
            // an Int, or toInt throws.
            if (field.mode == 3) {
                // number input
                base.showNumberPicker(field.widgetType, field.value.toInt()) { i ->
                    applyChoice(position, field, i.toString())
                }
            } else if (field.mode == 1) {
                // image picked from storage
                base.requestReadPermission { then -> applyChoice(position, field, then) }
            } else if (field.mode == 2) {
                // step to the next of the fixed choices
                val i = field.selections!!.indexOf(field.value)
                // Steps to the next selection and wraps around: with [a, b, c] and value c, the
                // index goes 2 → 3 % 3 = 0, giving a. A value not in the list gives -1 + 1 = 0,
                // which is the first entry.
                applyChoice(position, field, field.selections!![(i + 1) % field.selections!!.size])
            }
        }

        /**
         * The value is set before setData so the row is rebound with the new text. The callback
         * then writes it into the configs.
         */
        private fun applyChoice(position: Int, field: Setting, next: String) {
            field.value = next
            configAdapter.setData(position, field)
            field.callback(next)
        }
    }
}
