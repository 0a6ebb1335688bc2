/*
 * Lets the user pick an image, previews it inside a screenshot frame next to the current
 * wallpaper, and then uploads a theme to either a test or a production server. Tapping the start
 * button first asks for storage permissions. Once they are granted the picker opens, and its
 * result comes back through onActivityResult to the picker presenter. When an image is chosen, the
 * start button is rebound to run the upload chain: the captured screenshot as WebP, then the
 * wallpaper if it is a local file, then the theme record that refers to both URLs.
 */
package com.ss.berris.themes

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.core.app.ActivityCompat

import com.kbeanie.multipicker.api.entity.ChosenImage
import com.ss.common.WrapImageLoader
import com.ss.common.base.ActivityHelper
import com.ss.common.base.BaseActivity
import imaging.ImageSelector as ImagePickerPresenter
import com.kbeanie.multipicker.api.callbacks.ImagePickerCallback as PickerListener

import config.ConfigStore

import hacker.world.jarvis.ai.R

import indi.shinado.piping.config.InternalConfigs

import settings.ThemeUploadHelper

/**
 * The server, picker and server-mode fields are set in onCreate, so the callbacks and the
 * permission handling rely on onCreate having run first.
 */
class UploadThemeActivity : BaseActivity() {

    /**
     * Created in onCreate with isTestServer, so every upload in this screen goes to the server
     * chosen at launch.
     */
    private lateinit var server: ThemeUploadHelper

    /**
     * Configured for a single image without cropping; its callback drives the preview and the
     * upload.
     */
    private lateinit var presenter: ImagePickerPresenter
    private var isTestServer: Boolean = false

    /**
     * Draws the view as it currently looks into a new ARGB_8888 bitmap of its measured size, so
     * the view must already be laid out; Bitmap.createBitmap throws on a zero width or height.
     */
    fun captureView(v: View): Bitmap {
        val screenshot = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);

        // Now draw this bitmap on a canvas
        val canvas = Canvas(screenshot)
        v.draw(canvas)

        return screenshot
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // result of the image picker
        if (requestCode == 3111) {
            presenter.handleResult(data)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ActivityHelper.setup(this)

        setContentView(R.layout.fragment_upload_themes)
        InternalConfigs(this)
        // The extra defaults to true, so a launch without it targets the test server.
        isTestServer = intent.getBooleanExtra("isTestServer", true)

        findViewById<TextView>(R.id.titleTv).text = if (isTestServer) "TEST SERVER" else "PRODUCTION"

        val configStore = ConfigStore(this)
        val packageName = packageName
        val backgroundUrl = configStore.getBackgroundUrl(packageName)

        server = ThemeUploadHelper(this, isTestServer)

        if(backgroundUrl?.startsWith("file://") == true) {
            WrapImageLoader.getInstance().displayImage(backgroundUrl, findViewById(R.id.wallpaper))
            WrapImageLoader.getInstance().displayImage(backgroundUrl, findViewById(R.id.wallpaper_original))
        }

        presenter = ImagePickerPresenter(this)
        presenter.setCropEnabled(false)
        presenter.setMultiple(false)
        presenter.setCallback(object : PickerListener {
            override fun onImagesChosen(list: List<ChosenImage>?) {
                // A null or empty selection is ignored and the button keeps its permission-request
                // behaviour.
                if (list.isNullOrEmpty()) {
                    return
                }

                list[0].originalPath?.let { uri ->
                    if (uri.isNotEmpty()) {
                        var url = uri
                        if (!url.contains("://")) {
                            url = "file://$url"
                        }

                        WrapImageLoader.getInstance().loadImage(url, object : WrapImageLoader.OnImageLoadCallback {
                            override fun onImageLoaded(drawable: Drawable?) {
                                if (drawable != null && drawable is BitmapDrawable && drawable.bitmap != null) {
                                    var bitmap = drawable.bitmap
                                    // The value is height divided by width. The reference is
                                    // 1124/554 ≈ 2.029. For a 1080x2400 image: 2.222 − 2.029 ≈
                                    // 0.193 > 0.06, so 100 px are cut from the top and from the
                                    // bottom, giving 1080x2200. A 1080x1920 image gives ≈ −0.25
                                    // and is left uncropped.
                                    val widthHeightRatio = bitmap.height.toFloat() / bitmap.width
                                    val resHeightRatio = 1124f / 554f
                                    val heightRatioDiff = widthHeightRatio - resHeightRatio
                                    log("diff: $heightRatioDiff")
                                    Toast.makeText(this@UploadThemeActivity, "Ratio diff: $heightRatioDiff", Toast.LENGTH_LONG).show()
                                    if (heightRatioDiff > 0.06f) {
                                        val heightToCut = 100
                                        bitmap = Bitmap.createBitmap(bitmap, 0, heightToCut, bitmap.width, bitmap.height - heightToCut * 2)
                                    }
                                    findViewById<ImageView>(R.id.screenshot).setImageBitmap(bitmap)
                                }
                            }

                            // A failed load leaves the preview unchanged, but the upload button is
                            // still rebound below.
                            override fun onFailed() {
                            }
                        })

                        // This replaces the permission-request listener set at the end of
                        // onCreate, so from now on the button uploads.
                        findViewById<TextView>(R.id.btn_start).text = "UPLOAD"
                        findViewById<TextView>(R.id.btn_start).setOnClickListener {
                            // upload the screenshot first, then the wallpaper when it is a local file
                            val screenshotGroup = findViewById<RelativeLayout>(R.id.screenshot_group)
                            val bitmapScreenshot = captureView(screenshotGroup)

                            // The nested callbacks set the order: the theme is only posted after
                            // the screenshot URL is known, and, for local wallpapers, after the
                            // wallpaper URL is known too.
                            server.uploadWebp(bitmapScreenshot, "screenshots") { screenshotUrl ->
                                log("webp: $screenshotUrl")

                                if (backgroundUrl?.startsWith("file://") == true) {
                                    // The checkbox picks which of the two wallpaper views is
                                    // captured.
                                    val useOriginalWallpaper = findViewById<CheckBox>(R.id.cb_ues_original_wpp).isChecked

                                    val view = findViewById<View>(
                                        if (useOriginalWallpaper) R.id.wallpaper_original else R.id.wallpaper
                                    )
                                    val bitmapWallpaper = captureView(view)

                                    // The file name comes from the current time in milliseconds.
                                    // toJpegBytes is an extension scoped to ThemeUploadHelper,
                                    // which is why it is called inside with(server).
                                    server.uploadFile(
                                        getString(R.string.theme_wallpaper_uploading),
                                        "wpp/" + System.currentTimeMillis() + ".jpg",
                                        with(server) { bitmapWallpaper.toJpegBytes() }
                                    ) { wppUrl ->
                                        server.uploadTheme(packageName, server.buildThemeJson(wppUrl), screenshotUrl)
                                    }
                                } else {
                                    // A wallpaper that is not a local file is sent as its existing
                                    // URL, and a null URL becomes an empty string.
                                    server.uploadTheme(packageName, server.buildThemeJson(backgroundUrl ?: ""), screenshotUrl)
                                }
                            }
                        }
                    }
                }
            }

            override fun onError(s: String?) {
            }
        })

        findViewById<TextView>(R.id.btn_start).setOnClickListener {
            ActivityCompat.requestPermissions(this, storagePermissions, 1028)
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // The AND starts at true, so an empty grantResults array counts as all granted.
        var allGranted = true
        for (result in grantResults) {
            allGranted = allGranted and (result == PackageManager.PERMISSION_GRANTED)
        }

        if (!allGranted) {
            return
        }

        if (requestCode == 1028) {
            if (allGranted) {
                presenter.pickImage()
            }
        }
    }

    /**
     * Android 13 (TIRAMISU) and later ask for the image and video media permissions; older
     * versions ask for READ_EXTERNAL_STORAGE.
     */
    private val storagePermissions: Array<String?>
        get() {
            return when {
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU -> arrayOf(
                    Manifest.permission.READ_MEDIA_IMAGES,
                    Manifest.permission.READ_MEDIA_VIDEO
                )
                else -> arrayOf(
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                )
            }
        }

}
