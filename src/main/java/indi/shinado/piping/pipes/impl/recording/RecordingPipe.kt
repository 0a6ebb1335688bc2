/*
 * Runs an eight-second screen recording as a pipe action. It first asks for the phone-state
 * permission, then for the system screen-capture consent. It then starts ScreenRecordingService in
 * the foreground, passing the consent result, the output path and the display metrics as intent
 * extras. After 8000 ms it stops the service and opens ShareRecordingActivity on the same file
 * path. Below Lollipop it only shows a toast.
 */
package indi.shinado.piping.pipes.impl.recording

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.media.projection.MediaProjectionManager
import android.os.Build
import android.os.Handler
import android.util.DisplayMetrics
import android.widget.Toast
import androidx.core.content.ContextCompat
import hacker.world.jarvis.ai.R.drawable as DrawableRes
import com.ss.aris.open.pipes.BasePipe
import com.ss.aris.open.pipes.action.SimpleActionPipe
import com.ss.aris.open.pipes.entity.Pipe
import ads.logging.AnalyticsManager
import java.text.SimpleDateFormat
import java.util.Date

class RecordingPipe : SimpleActionPipe(84) {

    override fun getDisplayName(): String = "recording"

    /**
     * Each step runs inside the previous step's callback. The capture intent is requested only
     * after the permission result is ok, and the service starts only when the capture result is
     * RESULT_OK. A refusal at either step ends the action with no message.
     */
    override fun doExecute(pipe: Pipe, callback: BasePipe.OutputCallback?) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            console.requestPermission(arrayOf(Manifest.permission.READ_PHONE_STATE))
            { ok, _ ->
                if (ok) {
                    //启动录屏
                    val projectionManager =
                        (context as Activity).getSystemService(Activity.MEDIA_PROJECTION_SERVICE) as MediaProjectionManager
                    // From here on, context is cast to Activity, so this pipe needs an Activity
                    // context; any other context makes the cast throw.
                    console.requestResult(projectionManager.createScreenCaptureIntent()) { result, intent ->
                        if (result != Activity.RESULT_OK) return@requestResult
                        try {
                            // The pixel size and dpi of the default display go to the service. It
                            // uses them for the virtual display and to derive the encoder size and
                            // bitrate.
                            val metrics = DisplayMetrics()
                            val metrics1 = (context as Activity).windowManager
                            metrics1.defaultDisplay.getMetrics(metrics)
                            val screenHeight = metrics.heightPixels
                            val screenWidth = metrics.widthPixels
                            val screenDensity = metrics.densityDpi

                            val time = SimpleDateFormat("yyyy-MM-dd-HH-mm-ss").format(Date())
                            val videoName = time.replace(" ", "") + ".mp4"
                            // The path has the form <filesDir>/recordings/<timestamp>.mp4. The
                            // service writes the video to this exact string, and the share screen
                            // later plays the same string.
                            val path = Constants.getRecordingPath(context) + videoName

                            // These extra keys must match the keys that ScreenRecordingService
                            // reads in onStartCommand and getScreenBaseInfo.
                            val service = Intent(context, ScreenRecordingService::class.java)
                            service.putExtra("resultCode", result)
                            service.putExtra("data", intent)
                            service.putExtra("path", path)
                            service.putExtra("screenWidth", screenWidth)
                            service.putExtra("screenHeight", screenHeight)
                            service.putExtra("screenDpi", screenDensity)

                            // On Android O and later, a service started this way must call
                            // startForeground soon after it starts. The service does this first
                            // thing in onStartCommand.
                            ContextCompat.startForegroundService(context, service)
                            console.input("recording in progress....will end in 8s. ")

                            AnalyticsManager.sendEvent(context, "rec_rec_start")

                            // Stopping the service runs its onDestroy, which stops and releases
                            // the recorder so the MP4 is complete. The share screen is opened on
                            // that file.
                            Handler().postDelayed({
                                context.stopService(service)
                                ShareRecordingActivity.start(context, path)
                            }, 8000)

                        } catch (e: Exception) {
                            // Setup failures are only printed. If the failure happens before
                            // startForegroundService, the progress message and the delayed stop
                            // are never reached.
                            e.printStackTrace()
                        }
                    }
                }
            }
        } else {
            Toast.makeText(context, "not supported", Toast.LENGTH_SHORT).show()
        }
    }

    override fun resolveDefaultIcon(pipe: Pipe?) = DrawableRes.ic_recording
}
