/*
 * Uploads a user's theme to a cloud backend and can announce it to devices through a push topic.
 * uploadTheme first walks the config JSON with findImagesAndUpload, which uploads local images as
 * WebP files and writes the returned ids back into the JSON. It then saves the rewritten config as
 * a cloud object. When notify is set, loadTheme reads that object back, and pushToTopic and
 * sendThemeNotification post two messages in turn. Each stage starts inside the callback of the
 * stage before it, so the nesting sets the order. buildThemeJson separately turns the current
 * InternalConfigs settings into a config string.
 */
package settings

import android.app.Activity
import android.app.ProgressDialog
import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.os.Build
import android.widget.Toast

import androidx.appcompat.app.AlertDialog

import config.FeatureFlags

import com.ss.aris.open.console.functionality.ITextureAris
import com.ss.aris.open.util.FileUtil
import com.ss.aris.open.util.HttpUtil
import com.ss.aris.open.util.Logger
import com.ss.berris.themes.Theme2
import com.ss.common.WrapImageLoader

import hacker.world.jarvis.ai.R

import indi.shinado.piping.account.UserInfo
import indi.shinado.piping.config.InternalConfigs
import indi.shinado.piping.saas.IFoundCallback
import indi.shinado.piping.saas.ISFile
import indi.shinado.piping.saas.ISObject
import indi.shinado.piping.saas.ISucceedCallback
import indi.shinado.piping.saas.SaasFactory

import okhttp3.MediaType
import okhttp3.Request
import okhttp3.RequestBody

import org.json.JSONObject

import java.io.ByteArrayOutputStream

/**
 * test chooses the push topic: "test2" when true, "notify" otherwise.
 */
class ThemeUploadHelper(private val context: Context, private val test: Boolean) {

    /**
     * Read only by buildThemeJson and the property getters at the end of the class.
     */
    private val configs: InternalConfigs = InternalConfigs(context, context.packageName)


    /**
     * The default then casts context to Activity and finishes it on OK, so a caller with a
     * non-Activity context must pass its own then. config must parse as a JSON object. On the
     * notify path then is never invoked; the push result dialog takes its place.
     */
    fun uploadTheme(
        packageName: String,
        config: String,
        preview: String,
        notify: Boolean = false,
        info: UserInfo? = null,
        then: () -> Unit = {
            AlertDialog.Builder(context).setTitle(R.string.upload_succeed)
                .setMessage(R.string.msg_theme_uploaded)
                .setPositiveButton(R.string.ok) { dialog, _ -> dialog.dismiss();(context as Activity).finish() }.show()
        }
    ) {
        // This dialog stays up for the whole image walk and closes only when the walk's final
        // callback runs.
        val dialog2 = ProgressDialog(context)
        dialog2.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL)
        dialog2.isIndeterminate = false
        dialog2.setTitle("uploading images...")
        dialog2.max = 100
        dialog2.show()
        val o = JSONObject(config)
        // Resolved from the parsed config before the walk starts, so image rewriting does not
        // affect it.
        val minVersion = FeatureFlags.resolveMinVersion(context, o)
        // it is the same object o, changed in place by the walk.
        findImagesAndUpload(o, 0) {
            log("new config created")
            dialog2.dismiss()

            val dialog = ProgressDialog(context)
            dialog.setTitle("Uploading")
            dialog.show()
            val themeClass = SaasFactory.getUploadThemeName()
            val iso = SaasFactory.getObject(context, themeClass)
            iso.put("cConfigs", it.toString())
            // With no UserInfo the record gets an empty email rather than no field.
            iso.put("email", info?.email ?: "")
            iso.put("minVersion", minVersion)
            iso.put("cPackageName", packageName)
            iso.put("cPreview", preview)
            iso.save(object : ISucceedCallback {
                override fun onFail(msg: String) {
                    dialog.dismiss()
                    showDialog(msg, "Failed on uploading theme")
                }

                override fun onSucceed(cId: String) {
                    // With notify the dialog is not dismissed here but handed down, and it closes
                    // only in the last push callback.
                    if (notify) {
                        val topic = if (test) "test2" else "notify"
                        dialog.setTitle("Pushing to $topic")
                        loadTheme(themeClass, cId, dialog, preview)
                    } else {
                        dialog.dismiss()
                        then.invoke()
                    }
                }
            })
        }
    }


    private fun loadTheme(
        themeClass: String,
        cId: String,
        dialog: ProgressDialog,
        preview: String?
    ) {
        dialog.setTitle("Loading theme from $themeClass")
        // Reads the record back by the objectId returned from save, so Theme2 is built from what
        // the backend stored.
        SaasFactory.getQuery(context, themeClass).equalTo("objectId", cId)
            .find(object : IFoundCallback {
                override fun found(list: List<ISObject>?) {
                    if (list != null && list.isNotEmpty()) {
                        val theme = Theme2(list[0])
                        // The preview passed to uploadTheme overrides the stored one, and null
                        // becomes an empty string.
                        theme.preview = preview ?: ""
                        val topic = if (test) "test2" else "notify"
                        pushToTopic(dialog, theme, topic)
                        return
                    }

                    dialog.dismiss()
                    showDialogWithOk("Failed", "Theme data not found")
                }

                override fun onFailed(msg: String) {
                    dialog.dismiss()
                    showDialogWithOk("Failed", "Fail to load theme data")
                }
            })
    }

    private fun log(msg: String) {
        Logger.d("ThemeUploadHelper", msg)
    }

    private fun showDialogWithOk(t: String, msg: String) {
        AlertDialog.Builder(context).setTitle(t).setMessage(msg).setPositiveButton("OK") { dialog, which ->
            dialog.dismiss()
        }.show()
    }

    /**
     * Posts a data-only message with action 6 to the topic. Both outcomes continue to
     * sendThemeNotification, with "Failed" or the response body as status, so the second message
     * is sent even when this one fails.
     */
    private fun pushToTopic(dialog: ProgressDialog, theme: Theme2, topic: String) {
        dialog.setTitle("Pushing to $topic")
        val json = """
{
  "to": "/topics/$topic",
  "data": {
  	"action":6
  }
}
                """.trimIndent()

        Logger.d("UploadTheme", json)
        val request: Request = Request.Builder()
            .addHeader("Content-Type", "application/json")
            .addHeader(
                "Authorization",
                "key=YOUR_FCM_SERVER_KEY"
            )
            .url("https://fcm.googleapis.com/fcm/send")
            .post(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json))
            .build()

        HttpUtil.post(request, object : HttpUtil.OnSimpleStringResponse {
            override fun failed(reason: String) {
                sendThemeNotification(dialog, "Failed", theme, topic)
            }

            override fun onResponse(response: String) {
                sendThemeNotification(dialog, response, theme, topic)
            }
        })
    }

    /**
     * Sends the action 8 message carrying the theme's fields, then shows one dialog with the first
     * message's status above the second's outcome.
     */
    private fun sendThemeNotification(
        dialog: ProgressDialog,
        status: String,
        theme: Theme2,
        topic: String
    ) {

        val themeJson = JSONObject()
        themeJson.put("sId", theme.sId)
        themeJson.put("preview", theme.preview)
        themeJson.put("configs", theme.configs)
        themeJson.put("packageName", theme.packageName)
        themeJson.put("subPackageName", theme.subPackageName)
        themeJson.put("lastUpdateTime", theme.lastUpdateTime)
        themeJson.put("minVersion", theme.minVersion)

        val rootJson = JSONObject()
        rootJson.put("to", "/topics/$topic")
        val dataJson = JSONObject()
        dataJson.put("action", 8)
        dataJson.put("theme", themeJson)
        rootJson.put("data", dataJson)

        Logger.d("UploadTheme", rootJson.toString())

        val request: Request = Request.Builder()
            .addHeader("Content-Type", "application/json")
            .addHeader(
                "Authorization",
                "key=YOUR_FCM_SERVER_KEY"
            )
            .url("https://fcm.googleapis.com/fcm/send")
            .post(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), rootJson.toString()))
            .build()

        HttpUtil.post(request, object : HttpUtil.OnSimpleStringResponse {
            override fun failed(reason: String) {
                dialog.dismiss()
                AlertDialog.Builder(context).setTitle("Push Result").setMessage("$status\nFailed")
                    .setPositiveButton(R.string.ok) { dialog, which -> dialog.dismiss() }.show()
            }

            override fun onResponse(response: String) {
                dialog.dismiss()
                AlertDialog.Builder(context).setTitle("Push Result").setMessage("$status\n$response")
                    .setPositiveButton(R.string.ok) { dialog, which -> dialog.dismiss() }.show()
            }
        })
    }

    private fun findImagesAndUpload(
        json: JSONObject,
        index: Int,
        then: (JSONObject) -> Unit
    ) {
        val keys = json.keys().asSequence()
        // Recomputed on every call. Replacing an existing key's value adds no key, so positions
        // stay stable through the walk.
        val keyList = keys.toList()
        if (index >= keyList.size) {
            then.invoke(json)
            return
        }
        val key = keyList[index]
        val any = json[key]
        log("findImagesAndUpload $index: $key -> $any")
        // Nested objects are finished and written back before the parent moves on. JSON arrays
        // fall to the final else and are not entered.
        if (any is JSONObject) {
            findImagesAndUpload(any, 0) {
                log("new config $index: $key -> $it")
                json.put(key, it)
                findImagesAndUpload(json, index + 1, then)
            }
        } else if (any is String) {
            if (any.startsWith("content://")) {
                WrapImageLoader.getInstance()
                    .loadImage(any, object : WrapImageLoader.OnImageLoadCallback {
                        override fun onImageLoaded(element: Drawable?) {
                            log("onImageLoaded: $any")
                            if (element is BitmapDrawable) {
                                uploadWebp(element.bitmap, "widgets", {
                                    log("uploadWebpImage $index: $key -> $it")
                                    json.put(key, it)
                                    findImagesAndUpload(json, index + 1, then)
                                }, {
                                    findImagesAndUpload(json, index + 1, then)
                                })
                            } else {
                                findImagesAndUpload(json, index + 1, then)
                            }
                        }

                        override fun onFailed() {
                            log("load image $any failed")
                            findImagesAndUpload(json, index + 1, then)
                        }
                    })
            } else if (key == "background" && any.startsWith("drawable://")) {
                json.put(key, any.replace("drawable://",
                    "https://assets.example/widgets/") + ".webp")
                findImagesAndUpload(json, index + 1, then)
            } else {
                findImagesAndUpload(json, index + 1, then)
            }
        } else {
            findImagesAndUpload(json, index + 1, then)
        }
    }

    /**
     * Fed by the file upload's progress listener, on the 0–100 scale that uploadFile sets as max.
     */
    private fun updateProgress(dialog: ProgressDialog, progress: Int) {
        dialog.progress = progress
    }

    private fun showDialog(msg: String?, t: String?) {
        AlertDialog.Builder(context).setTitle(t).setMessage(msg).show()
    }


    /**
     * Screenshots are stored under screen/, named by the current time in milliseconds, as JPEG at
     * quality 50 through toJpegBytes.
     */
    fun uploadScreenshot(loadingMsg: String, bm: Bitmap, then: (String) -> Unit) {
        uploadFile(loadingMsg, "screen/${System.currentTimeMillis()}.jpg", bm.toJpegBytes(), then)
    }

    /**
     * Reads the file's bytes from path through FileUtil and uploads them the same way as
     * uploadScreenshot.
     */
    fun uploadScreenshotFromPath(loadingMsg: String, path: String, then: (String) -> Unit) {
        uploadFile(loadingMsg, "screen/${System.currentTimeMillis()}.jpg", FileUtil.getBytes(path), then)
    }

    /**
     * The public overload passes a no-op failure handler, so callers learn of failure only through
     * the Toast.
     */
    fun uploadFile(loadingMsg: String, path: String, data: ByteArray, then: (String) -> Unit) =
        uploadFile(loadingMsg, path, data, then, { })

    /**
     * If SaasFactory.getFile returns null, the dialog is dismissed and neither then nor onFailed
     * runs.
     */
    private fun uploadFile(loadingMsg: String, path: String, data: ByteArray, then: (String) -> Unit, onFailed: () -> Unit) {
        log("uploadFile $path")
        val dialog = ProgressDialog(context)
        dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL)
        dialog.isIndeterminate = false
        dialog.setTitle(loadingMsg)
        dialog.max = 100
        dialog.show()
        val file = SaasFactory.getFile(context, path, data) ?: return dialog.dismiss()
        file.save(object : ISucceedCallback {
            override fun onSucceed(cId: String) {
                log("uploadFile succeed -> $cId")
                // then runs before the dialog closes, so work it starts, such as the next step of
                // the image walk, begins while this dialog is still visible.
                then.invoke(cId)
                dialog.dismiss()
            }

            override fun onFail(msg: String) {
                // Each failure shows a Toast, and only then runs the caller's onFailed
                // continuation.
                Toast.makeText(context, "Upload file failed: $msg", Toast.LENGTH_SHORT).show()
                dialog.dismiss()
                onFailed()
            }
        }, object : ISFile.OnProgressListener {
            override fun onProgress(progress: Int) {
                updateProgress(dialog, progress)
            }
        })
    }

    /**
     * The public overload passes a no-op failure handler.
     */
    fun uploadWebp(img: Bitmap, folder: String, then: (String) -> Unit) =
        uploadWebp(img, folder, then, { })

    private fun uploadWebp(img: Bitmap, folder: String, then: (String) -> Unit, onFailed: () -> Unit) {
        val output = ByteArrayOutputStream()
        // WEBP_LOSSY exists from API 30 (R). Older releases use the plain WEBP format. Both
        // compress at quality 100.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            img.compress(Bitmap.CompressFormat.WEBP_LOSSY, 100, output)
        } else {
            img.compress(Bitmap.CompressFormat.WEBP, 100, output)
        }
        val webpBytes = output.toByteArray()
        // The file name is the current time in milliseconds, for example widgets/<millis>.webp.
        val path = "$folder/${System.currentTimeMillis()}.webp"
        uploadFile("Uploading...", path, webpBytes, then, onFailed)
    }

    /**
     * Declared as a member extension, so it can be called only where this helper is the receiver
     * in scope.
     */
    fun Bitmap.toJpegBytes(): ByteArray {
        val output = ByteArrayOutputStream()
        compress(Bitmap.CompressFormat.JPEG, 50, output)
        return output.toByteArray()
    }

    /**
     * Collects the current look-and-feel settings into one JSON string. Colors are read once per
     * ITextureAris.ColorType. startUpItems is included only when it is non-empty. Widget slots 0
     * to 3 are each parsed from their stored string, so a slot string that is not a JSON object
     * throws JSONException.
     */
    fun buildThemeJson(wallpaper: String): String {
        val json = JSONObject()

        json.put("wallpaper", wallpaper)
        json.put("initText", configs.initText)
        json.put("consoleOutput", configs.consoleOutput)
        json.put("executingString", configs.executingString)
        json.put("textSize", textSize)
        json.put("colorBase", getTextColor(ITextureAris.ColorType.BASE))
        json.put("colorApp", getTextColor(ITextureAris.ColorType.APP))
        json.put("colorContact", getTextColor(ITextureAris.ColorType.CONTACT))
        json.put("colorPipe", getTextColor(ITextureAris.ColorType.PIPE))
        json.put("colorTheme", getTextColor(ITextureAris.ColorType.THEME))
        json.put("keyboardLayout", configs.keyboardLayout)
        json.put("keyboardButtonColor", keyboardButtonColor)
        json.put("keyboardBackground", keyboardBackground)
        json.put("keyboardTextColor", keyboardTextColor)
        json.put("InputMethod", inputMethod)
        json.put("keyboardStyle", keyboardStyle)
        json.put("displaySymbols", configs.displaySymbols())

        json.put("terminalTypeface", configs.terminalTypeface)
        json.put("consoleStyle", configs.consoleStyle);
        json.put("dockBackground", configs.dockBackground);

        val startUpItems = configs.startUpItems
        if (startUpItems.length > 0) {
            json.put("startUpItems", startUpItems)
        }

        //widgets
        for (i in 0 until 4) {
            val widgetJson = JSONObject(configs.getWidgetString(i))
            json.put("widgetSlot" + (i), widgetJson)
        }
        return json.toString()
    }

    /**
     * These getters read configs on every access, so each call reflects the current stored value.
     */
    private val inputMethod: Int
        get() = configs.inputMethod
    private val keyboardBackground: Int
        get() = configs.keyboardBackground
    private val keyboardButtonColor: Int
        get() = configs.keyboardButtonColor
    private val keyboardStyle: Int
        get() = configs.keyboardStyle
    private val keyboardTextColor: Int
        get() = configs.keyboardTextColor

    private fun getTextColor(type: ITextureAris.ColorType): Int {
        return configs.getTextColor(type)
    }

    private val textSize: Int
        get() = configs.textSize

}
