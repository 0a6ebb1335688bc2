/*
 * Lets the user set the home background from a gallery image, the system wallpaper chooser or a
 * solid colour picked in a colour dialog. showWallpaperDialog offers one of two button sets
 * depending on FeatureFlags.enabled, and each button dismisses that dialog after starting its
 * path. A chosen image URI or colour is saved in ConfigStore under the package name and posted on
 * the event bus as a WallpaperSelectedEvent. The gallery path runs through a permission request,
 * onRequestPermissionsResult and the image picker's callback, and onCreate must have set
 * repository, appPackage and imagePicker first.
 */
package settings

import android.Manifest
import android.app.Dialog
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.core.app.ActivityCompat
import app.terminal.HomeTerminalActivity
import com.flask.colorpicker.ColorPickerView
import com.flask.colorpicker.slider.LightnessSlider
import com.kbeanie.multipicker.api.entity.ChosenImage
import com.ss.berris.home.BaseHome
import widgets.select.HomeContextWrapper
import config.ConfigStore
import imaging.ImageSelector
import com.kbeanie.multipicker.api.callbacks.ImagePickerCallback as ImageSelectionCallback
import imaging.ImageSelector as GalleryImageSelector
import org.greenrobot.eventbus.EventBus as EventDispatcher
import events.WallpaperSelectedEvent as ThemeChangedEvent
import ads.logging.AnalyticsManager
import config.FeatureFlags
import hacker.world.jarvis.ai.R

open class WallpaperPickerActivity : HomeTerminalActivity() {

    /**
     * Marks this activity's permission request so onRequestPermissionsResult can tell its result
     * apart.
     */
    private val permissionRequestCode = 1203

    private fun openSystemWallpaperPicker() {
        // Hands off to whichever app handles ACTION_SET_WALLPAPER; nothing is saved or posted
        // here.
        val pickWallpaper = Intent(Intent.ACTION_SET_WALLPAPER)
        startActivity(Intent.createChooser(pickWallpaper, "Select Wallpaper"))
    }

    private fun onSystemWallpaperClick(it: View, dialog: AlertDialog) {
        openSystemWallpaperPicker()
        dialog.dismiss()
    }

    private fun onSystemPlateClick(it: View, dialog: AlertDialog) {
        showColorPicker()
        dialog.dismiss()
    }

    private fun onSystemDismissClick(it: View, dialog: AlertDialog) {
        dialog.dismiss()
    }

    /**
     * The gallery is not opened here; it opens from onRequestPermissionsResult once access is
     * granted.
     */
    private fun onFileWallpaperClick(it: View, dialog: AlertDialog) {
        requestStoragePermission()
        dialog.dismiss()
    }

    private fun onFilePlateClick(it: View, dialog: AlertDialog) {
        showColorPicker()
        dialog.dismiss()
    }

    private fun onFileDismissClick(it: View, dialog: AlertDialog) {
        dialog.dismiss()
    }

    private fun pickImageFromGallery() {
        // The callback is set on every pick, replacing any earlier one; onError does nothing, so a
        // failed pick leaves the saved background as it was.
        imagePicker.setCallback(object : ImageSelectionCallback {
            override fun onError(message: String?) {
            }

            override fun onImagesChosen(images: MutableList<ChosenImage>?) {
                // Only the first image is used; no images or an empty path ends without saving.
                val uri = if (!images.isNullOrEmpty()) images[0].originalPath else ""
                if (uri.isNullOrEmpty()) return

                var theUri = uri
                if (!theUri.contains("://")) {
                    theUri = "file://$theUri"
                }
                // Images and colours are saved under the same key, so either choice replaces the
                // other.
                repository.save(appPackage, theUri)
                EventDispatcher.getDefault().post(ThemeChangedEvent(theUri))

            }
        })

        imagePicker.setCropEnabled(false)
        imagePicker.setMultiple(false)
        imagePicker.pickImage()
    }

    private fun showColorPicker() {
        val color = try {
            repository.load(appPackage)?.toInt()
        } catch (e: Exception) {
            null
        }

        try {

            val dialog = Dialog(this, R.style.MGDialog)
            dialog.setContentView(R.layout.dialog_pick_color_wallpaper)
            dialog.show()

            val colorPickerView = dialog.findViewById<ColorPickerView>(R.id.colorPicker)
            val lightSlider = dialog.findViewById<LightnessSlider>(R.id.lightness_slider)
            colorPickerView.setLightnessSlider(lightSlider)
            // Each colour change while dragging goes to onColorPreviewChanged before anything is
            // saved; it does nothing here and may be overridden.
            colorPickerView.addOnColorChangedListener(this::onColorPreviewChanged)

            // onDialogDismissed runs on every dismissal, after apply as well as after a cancel.
            dialog.setOnDismissListener { onDialogDismissed() }
            dialog.findViewById<View>(R.id.btn_apply).setOnClickListener {
                // The colour is saved as its decimal Int string, the form the adapter's color rows
                // parse with toInt.
                val chosenColor = colorPickerView.selectedColor
                repository.save(appPackage, "$chosenColor")
                EventDispatcher.getDefault().post(ThemeChangedEvent("$chosenColor"))
                dialog.dismiss()
            }
        } catch (e: Exception) {
            e.printStackTrace()
            Toast.makeText(this, "Failed", Toast.LENGTH_SHORT).show()
        }
    }

    private fun requestStoragePermission() {
        // The result arrives in onRequestPermissionsResult. Android 13 reads images through
        // READ_MEDIA_IMAGES and no longer grants the storage permissions.
        ActivityCompat.requestPermissions(this, arrayOf(
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) Manifest.permission.READ_MEDIA_IMAGES
            else Manifest.permission.READ_EXTERNAL_STORAGE),
            permissionRequestCode
        )
    }

    /**
     * Both hooks are empty here and are open for subclasses.
     */
    open fun onColorPreviewChanged(newColor: Int) {
    }

    open fun onDialogDismissed() {
    }

    /**
     * Set in onCreate; reading them earlier throws UninitializedPropertyAccessException.
     */
    lateinit var repository: ConfigStore
    lateinit var appPackage: String

    fun showWallpaperDialog() {
        // The enabled layout offers the system wallpaper chooser, the other offers a gallery file;
        // both also offer the colour plate and a dismiss button.
        if (FeatureFlags.enabled) {
            AnalyticsManager.sendEventWithLabel(this, "wpp", "select")

            // When this activity is a BaseHome the builder gets a HomeContextWrapper around it;
            // otherwise it uses the activity with the MGDialog style.
            val builder = if (this is BaseHome)
                AlertDialog.Builder(HomeContextWrapper(this, R.style.MGDialog))
            else
                AlertDialog.Builder(this, R.style.MGDialog)

            val dialog = builder.setView(R.layout.dialog_choose_system_wallpaper).show()
            // findViewById returns null when a layout lacks a button, and ?. then leaves that
            // button without a listener.
            dialog.findViewById<View>(R.id.btn_from_system)?.setOnClickListener { it ->
                onSystemWallpaperClick(
                    it as View,
                    dialog
                )
            }
            dialog.findViewById<View>(R.id.btn_from_plate)?.setOnClickListener { it ->
                onSystemPlateClick(
                    it as View,
                    dialog
                )
            }
            dialog.findViewById<View>(R.id.btn_dismiss)?.setOnClickListener { it ->
                onSystemDismissClick(
                    it as View,
                    dialog
                )
            }
        } else {
            val builder = if (this is BaseHome)
                AlertDialog.Builder(HomeContextWrapper(this, R.style.MGDialog))
            else
                AlertDialog.Builder(this, R.style.MGDialog)

            val dialog = builder
                .setView(R.layout.dialog_choose_wallpaper)
                .show()

            dialog.findViewById<View>(R.id.btn_from_file)?.setOnClickListener { it ->
                onFileWallpaperClick(
                    it as View,
                    dialog
                )
            }
            dialog.findViewById<View>(R.id.btn_from_plate)?.setOnClickListener { it ->
                onFilePlateClick(
                    it as View,
                    dialog
                )
            }
            dialog.findViewById<View>(R.id.btn_dismiss)?.setOnClickListener { it ->
                onFileDismissClick(
                    it as View,
                    dialog
                )
            }
        }
    }

    lateinit var imagePicker: ImageSelector

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only results with request code 3111 go to the image picker, which then calls the
        // callback set in pickImageFromGallery.
        if (requestCode == 3111) {
            imagePicker.handleResult(data)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        repository = ConfigStore(this)
        appPackage = packageName
        // The picker must exist here because onActivityResult forwards to it.
        imagePicker = GalleryImageSelector(this)
        imagePicker.setCropEnabled(false)
        imagePicker.setMultiple(false)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == permissionRequestCode) {
            // The gallery opens only when the permission is granted. A denial, or an empty
            // result from a cancelled request, does nothing.
            if (grantResults.size == 1) {
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    pickImageFromGallery()
                }
            }
        }

    }
}
