/*
 * Lets the user pick a screenshot from the gallery, checks that its shape matches the display, and
 * uploads an image of the screenshot area together with the stored wallpaper as a theme. The
 * button first asks for storage permissions. A grant opens the picker, whose result comes back
 * through onActivityResult into the picker callback. An accepted image rebinds the same button to
 * upload, which runs at once for a known user; otherwise it goes through login and resumes when a
 * UserLoginEvent arrives on the EventBus. Uploads are chained through callbacks: screenshot, then
 * wallpaper if it is a local file, then the theme JSON, then a dialog that closes the activity.
 */
package com.ss.berris.themes

import android.app.AlertDialog
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.app.ActivityCompat

import com.kbeanie.multipicker.api.entity.ChosenImage
import com.ss.berris.accounts.LoginActivity
import com.ss.common.WrapImageLoader
import com.ss.common.base.ActivityHelper
import com.ss.common.base.BaseActivity

import hacker.world.jarvis.ai.R

import indi.shinado.piping.account.UserInfo
import indi.shinado.piping.account.UserLoginEvent
import indi.shinado.piping.account.UserManager
import indi.shinado.piping.config.InternalConfigs

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

import config.ConfigStore
import ads.logging.AnalyticsManager
import app.resources.ViewIds
import settings.ThemeUploadHelper
import imaging.ImageSelector as GalleryPicker
import com.kbeanie.multipicker.api.callbacks.ImagePickerCallback as PickerCallback

class UploadThemeCampaignActivity  : BaseActivity() {

    companion object

    /**
     * Null until a user is known; it is filled from UserManager in onCreate or from a login event,
     * and each upload path checks it first.
     */
    private var user: UserInfo? = null
    private lateinit var imagePicker: GalleryPicker
    private lateinit var themeUploader: ThemeUploadHelper
    /**
     * Passed to ThemeUploadHelper when it is built.
     */
    private var testServer: Boolean = false

    override fun onCreate(savedInstanceState : Bundle?) {
        super.onCreate(savedInstanceState)
        ActivityHelper.setup(this)
        // Registered before any login can happen, so onUserLoggedIn receives the event; onDestroy
        // unregisters it.
        EventBus.getDefault().register(this)
        setContentView(hacker.world.jarvis.ai.R.layout.activity_cp_create_themes)

        AnalyticsManager.sendEventWithLabel(this, "programZ", "upload_show")
        InternalConfigs(this)
        user = UserManager(this).getUser()
        // Defaults to false when the extra is absent.
        testServer = intent.getBooleanExtra("isTestServer", false)
        val uri = ConfigStore(this).getWallpaper(packageName)

        themeUploader = ThemeUploadHelper(this, testServer)

        if(uri != null && uri.startsWith("file://")){
            WrapImageLoader.getInstance().displayImage(uri, findViewById<ImageView>(R.id.wallpaper_original))
        }

        //build Image picker
        imagePicker = GalleryPicker(this)
        imagePicker.setThumbnailsEnabled(false)
        imagePicker.setMetadataEnabled(false)
        imagePicker.setCallback(object : PickerCallback {
            override fun onImagesChosen(list: List<ChosenImage>?) {
                // Null or empty results are ignored, and only the first chosen image is used.
                if (list == null || list.isEmpty()) {
                    return
                }

                var pickedImagePath = list[0].originalPath
                if (pickedImagePath != null && pickedImagePath.isNotEmpty()) {
                    if (!pickedImagePath.contains("://")) {
                        pickedImagePath = "file://$pickedImagePath"
                    }

                    // The screenshot group becomes visible before the load finishes, even if the
                    // image is later rejected.
                    findViewById<RelativeLayout>(ViewIds.screenshot_group).visibility = View.VISIBLE

                    WrapImageLoader.getInstance()
                            .loadImage(pickedImagePath, object : WrapImageLoader.OnImageLoadCallback {
                                override fun onImageLoaded(drawable: Drawable?) {
                                    // Drawables that are not bitmaps, and load failures below, are
                                    // dropped without any message.
                                    if (drawable == null || drawable !is BitmapDrawable) {
                                        return
                                    }

                                    if (drawable.bitmap == null){
                                        return
                                    }

                                    val bitmap = drawable.bitmap
                                    val dm = resources.displayMetrics
                                    val width = dm.widthPixels
                                    val height = dm.heightPixels
                                    // compare the screenshot's aspect ratio with the screen's
                                    val screenShotRate = bitmap.height / bitmap.width.toFloat()
                                    val realRate = height / width.toFloat()
                                    // Diff is the relative gap between the two height/width
                                    // ratios. For a 1080x2340 image on a 1080x1920 screen: 2.1667
                                    // / 1.7778 - 1 ≈ 0.219. Equal shapes give 0.
                                    val diff = screenShotRate/realRate - 1f
                                    log("diff: $diff")

                                    // Anything more than 10% taller or wider than the screen is
                                    // rejected, so 0.219 shows the dialog.
                                    if (Math.abs(diff) > 0.1f) {
                                        // The dialog cannot be cancelled, so the user must either
                                        // pick again or leave the activity.
                                        AlertDialog.Builder(this@UploadThemeCampaignActivity)
                                                .setTitle(R.string.screenshot_size_wrong)
                                                .setMessage(R.string.screenshot_size_wrong_content)
                                                .setCancelable(false)
                                                .setPositiveButton(R.string.ok) { di, _ ->
                                                    di.dismiss()
                                                    // OK restarts the pick flow through the permission
                                                    // request instead of opening the picker directly.
                                                    requestStoragePermissions()
                                                }
                                                .setNegativeButton(R.string.quit) { dialog, _ ->
                                                    dialog.dismiss()
                                                    finish()
                                                }
                                                .show()

                                    } else {
                                        findViewById<ImageView>(ViewIds.screenshot).setImageBitmap(bitmap)
                                        // Only an accepted image turns the pick button into the
                                        // upload button.
                                        setupUploadButton()
                                    }

                                }

                                override fun onFailed() {

                                }
                            })
                }

            }

            override fun onError(error: String?) {

            }
        })

        // Initial binding of the button; setupUploadButton replaces this listener once an image is
        // accepted.
        findViewById<TextView>(ViewIds.button).setOnClickListener {
            AnalyticsManager.sendEventWithLabel(this, "programZ", "upload_pick_ss")
            requestStoragePermissions()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    @Subscribe
    fun onUserLoggedIn(event : UserLoginEvent){
        // The field is overwritten even when the event carries no user; the upload only proceeds
        // for a non-null user.
        user = event.user
        if(user != null){
            AnalyticsManager.sendEventWithLabel(this, "programZ", "upload_logged_in")
            val uri = ConfigStore(this).getWallpaper(packageName)?: ""
            // The bitmap is taken from the screenshot group as it is drawn at this moment, not
            // from the picked file.
            val bitmap : Bitmap = captureView(findViewById<RelativeLayout>(ViewIds.screenshot_group))
            uploadScreenshot(uri, bitmap)
        }
    }

    /**
     * Each step starts only in the callback of the step before it. beforeFinish is handed to
     * uploadTheme so the finish dialog appears at the end of the chain.
     */
    private fun uploadScreenshot(uri : String, bitmap: Bitmap){
        AnalyticsManager.sendEventWithLabel(this, "programZ", "upload_doUpload")

        val uploadingScreenshotTitle = getString(R.string.theme_screenshot_uploading)
        val beforeFinish = {
            showUploadFinishedDialog()
        }

        themeUploader.uploadScreenshot(uploadingScreenshotTitle, bitmap) {
            screenshotUrl ->
            if(uri.startsWith("file://")){
                val wppText = getString(R.string.theme_wallpaper_uploading)
                themeUploader.uploadScreenshotFromPath(wppText, uri) {
                    wppUrl ->
                    themeUploader.uploadTheme(packageName,
                            themeUploader.buildThemeJson(wppUrl),
                            screenshotUrl, false, user, beforeFinish)
                }
            }else{
                themeUploader.uploadTheme(
                        packageName,
                        themeUploader.buildThemeJson(uri),
                        screenshotUrl, false, user, beforeFinish)
            }
        }
    }

    private fun captureView(view: View): Bitmap {
        // Bitmap.createBitmap throws if the view has not been laid out and its width or height is
        // zero.
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        view.draw(canvas)
        return bitmap
    }

    private fun setupUploadButton(){
        findViewById<TextView>(ViewIds.button).setText(R.string.upload)
        findViewById<TextView>(ViewIds.button).setOnClickListener {
            // With a known user the upload starts immediately; the else branch defers it to
            // onUserLoggedIn.
            if(user != null){
                val bitmap : Bitmap = captureView(findViewById<RelativeLayout>(ViewIds.screenshot_group))
                // The stored wallpaper goes with the screenshot, as on the login path.
                uploadScreenshot(ConfigStore(this).getWallpaper(packageName) ?: "", bitmap)
            }else{
                LoginActivity.start(this)
                AnalyticsManager.sendEventWithLabel(this, "programZ", "upload_login")
            }
        }
    }

    private fun showUploadFinishedDialog(){
        AnalyticsManager.sendEventWithLabel(this, "programZ", "upload_finish")
        AlertDialog.Builder(this)
                .setTitle(R.string.good_job)
                .setMessage(R.string.msg_theme_uploaded)
                .setOnDismissListener {
                    finish()
                }
                .setPositiveButton(R.string.ok) { dialog, _ ->
                    dialog.dismiss()
                }.show()
    }

    private fun requestStoragePermissions(){
        // The request code passed here is the one onRequestPermissionsResult checks before opening
        // the picker.
        ActivityCompat.requestPermissions(this,
                arrayOf("android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"),
                1028)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // result of the image picker
        if(requestCode == 3111){
            imagePicker.handleResult(data)
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // An empty grantResults leaves this false, so it does not count as granted.
        var granted = grantResults.isNotEmpty()
        for(res in grantResults){
            granted = granted and (res == PackageManager.PERMISSION_GRANTED)
        }
        // Any denied permission ends the flow silently, so the picker does not open.
        if(!granted){
            return
        }
        // Only the result for this activity's own permission request opens the gallery picker.
        if(requestCode == 1028 && granted){
            imagePicker.pickImage()
        }
    }
}
