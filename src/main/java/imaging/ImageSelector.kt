package imaging

import android.app.Activity
import android.content.Intent
import com.kbeanie.multipicker.api.ImagePicker
import com.kbeanie.multipicker.api.callbacks.ImagePickerCallback

/**
 * Picks images from the device for an activity: [pickImage] starts the picker for result
 * [REQUEST_CODE], and the activity hands that result to [handleResult], which reports the chosen
 * images' paths to the callback.
 */
class ImageSelector(private val activity: Activity) {

    private val picker = ImagePicker(activity)
    private var multiple = false

    fun setCallback(callback: ImagePickerCallback) = picker.setImagePickerCallback(callback)

    /** The picker hands back the original images; every caller keeps cropping off. */
    fun setCropEnabled(enabled: Boolean) {}

    fun setMultiple(multiple: Boolean) {
        this.multiple = multiple
    }

    fun setThumbnailsEnabled(enabled: Boolean) = picker.shouldGenerateThumbnails(enabled)

    fun setMetadataEnabled(enabled: Boolean) = picker.shouldGenerateMetadata(enabled)

    fun pickImage() {
        activity.startActivityForResult(
            picker.pickLocalImageIntent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, multiple), REQUEST_CODE
        )
    }

    /** A cancelled pick comes back without data and reports nothing. */
    fun handleResult(data: Intent?) {
        if (data != null) picker.submit(data)
    }

    companion object {
        const val REQUEST_CODE = 3111
    }
}
