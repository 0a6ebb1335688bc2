/*
 * Records the screen into an MP4 file while running as a foreground service. onStartCommand first
 * posts the foreground notification. It then copies the consent result, the output path and the
 * screen size from the start intent into fields. Next it builds the MediaProjection and a prepared
 * MediaRecorder, mirrors the screen into the recorder's surface through a VirtualDisplay, and
 * starts recording. The recorder must be prepared before its surface is handed to the display, so
 * the order of these calls matters. onDestroy releases the display, then the recorder, then the
 * projection.
 */
package indi.shinado.piping.pipes.impl.recording

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Context
import android.content.Intent
import android.hardware.display.DisplayManager
import android.hardware.display.VirtualDisplay
import android.media.MediaRecorder
import android.media.projection.MediaProjection
import android.media.projection.MediaProjectionManager
import android.os.Build
import android.os.IBinder
import android.util.Log
import hacker.world.jarvis.ai.R.drawable as DrawableRes
import java.io.IOException

class ScreenRecordingService : Service() {
    private val TAG = "ScreenRecordService"
    private var mResultCode = 0
    private var mResultData: Intent? = null
    private var mMediaProjection // 录屏的画面容器类
            : MediaProjection? = null
    private var mVirtualDisplay: VirtualDisplay? = null
    private var mMediaRecorder: MediaRecorder? = null
    private var mScreenWidth = 0
    private var mScreenHeight = 0
    private var mScreenDensity = 0
    /**
     * When true, it selects a bitrate of width*height and 30 fps. It starts false and nothing in
     * this class sets it.
     */
    private var isVideoSd = false
    private var mPath: String? = null

    override fun onBind(intent: Intent): IBinder? {
        return null
    }

    /**
     * The error listener is cleared first so no error callback fires during teardown.
     */
    override fun onDestroy() {
        super.onDestroy()
        Log.i(TAG, "onDestroy")
        if (mVirtualDisplay != null) {
            mVirtualDisplay!!.release()
            mVirtualDisplay = null
        }

        mMediaRecorder?.let {
            it.setOnErrorListener(null)
            try {
                // MediaRecorder.stop throws a RuntimeException if no valid data was recorded. The
                // exception is swallowed so that reset and release still run.
                it.stop()
            } catch (e: RuntimeException) {
            }
            it.reset()
            it.release()
        }

        mMediaProjection?.let {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                it.stop()
            mMediaProjection = null
        }
    }


    override fun onStartCommand(intent: Intent, flags: Int, startId: Int): Int {
        Log.i(TAG, "onStartCommand")

        createNotificationChannel()

        mPath = intent.getStringExtra("path")
        // RecordingPipe only sends RESULT_OK, so the default of 1 applies only when the extra is
        // missing.
        mResultCode = intent.getIntExtra("resultCode", 1)
        mResultData = intent.getParcelableExtra("data")

        getScreenBaseInfo(intent)
        mMediaProjection = createMediaProjection()
        mMediaRecorder = createMediaRecorder()
        // If display creation or start fails, the error is only printed and the service stays in
        // the foreground until it is stopped.
        try {
            mVirtualDisplay = createVirtualDisplay()
            mMediaRecorder!!.start()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // NOT_STICKY keeps the system from restarting the service with a null intent, which the
        // non-null intent parameter could not accept.
        return Service.START_NOT_STICKY
    }

    /**
     * Despite the name, this also builds the notification and calls startForeground. It must run
     * before the deadline set by startForegroundService. On O and later the channel named on the
     * builder is created before the notification is posted.
     */
    private fun createNotificationChannel() {
        val builder: Notification.Builder = Notification.Builder(
            this.applicationContext
        ) //获取一个Notification构造器

        builder.setSmallIcon(DrawableRes.ic_pipe)
            .setContentText("is running......")
            .setWhen(System.currentTimeMillis()) //设置通知时间

        //设置Notification的ChannelID,否则不能正常显示
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder.setChannelId("notification_id")
        }
        val notification: Notification
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            //Android8.0之后，所有notification必须有一个channel
            val manager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
            val channel = NotificationChannel(
                "notification_id",
                "notification_name", NotificationManager.IMPORTANCE_LOW
            )
            manager.createNotificationChannel(channel)
        }
        notification = builder.build() //获取构建好的Notification
        notification.defaults = Notification.DEFAULT_SOUND
        startForeground(110, notification)
    }

    /**
     * A missing extra gives 0. A width or height of 0 then yields a 0 video size and a 0 bitrate.
     */
    private fun getScreenBaseInfo(intent: Intent) {
        mScreenWidth = intent.getIntExtra("screenWidth", 0)
        mScreenHeight = intent.getIntExtra("screenHeight", 0)
        mScreenDensity = intent.getIntExtra("screenDpi", 0)
    }

    /**
     * This returns null when the consent data is missing or the service is not a
     * MediaProjectionManager. createVirtualDisplay then gets null from its safe call, and nothing
     * is mirrored.
     */
    private fun createMediaProjection(): MediaProjection? {
        Log.i(TAG, "Create MediaProjection")
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && mResultData != null) {
            val projectionManager = getSystemService(Context.MEDIA_PROJECTION_SERVICE)
            if (projectionManager !is MediaProjectionManager) return null
            projectionManager.getMediaProjection(mResultCode, mResultData!!)
        } else {
            null
        }
    }

    /**
     * The calls follow MediaRecorder's required order: source, then output format, then the output
     * file and encoder settings, then prepare. If prepare fails, the error is only printed and the
     * unprepared recorder is still returned, so start in onStartCommand throws and is caught
     * there.
     */
    private fun createMediaRecorder(): MediaRecorder? {
        Log.i(TAG, "Create MediaRecorder")
        val mediaRecorder = MediaRecorder()

        mediaRecorder.setVideoSource(MediaRecorder.VideoSource.SURFACE)
        mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4)
        mediaRecorder.setOutputFile(mPath)

        // The size is reduced by a factor of 1.5. For example, a 1080x1920 screen gives 720x1280.
        // With isVideoSd false, the next lines pick 60 fps.
        mediaRecorder.setVideoSize((mScreenWidth / 1.5f).toInt(), (mScreenHeight / 1.5f).toInt())
        mediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264)
        mediaRecorder.setVideoEncodingBitRate(if (isVideoSd) mScreenWidth * mScreenHeight else 5 * mScreenWidth * mScreenHeight)
        mediaRecorder.setVideoFrameRate(if (isVideoSd) 30 else 60)
        // This later call sets the rate used. With isVideoSd false, 1080x1920 gives
        // 5*1080*1920 = 10368000.
        mediaRecorder.setVideoEncodingBitRate(if (isVideoSd) mScreenWidth * mScreenHeight else 5 * mScreenWidth * mScreenHeight)

        try {
            mediaRecorder.prepare()
        } catch (e: IllegalStateException) {
            e.printStackTrace()
        } catch (e: IOException) {
            e.printStackTrace()
        }
        return mediaRecorder
    }

    /**
     * AUTO_MIRROR shows the default display's content on the recorder's input surface at full
     * screen size and dpi. Any exception here, or a null projection, gives null.
     */
    private fun createVirtualDisplay(): VirtualDisplay? {
        Log.i(TAG, "Create VirtualDisplay")
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            try {
                mMediaProjection?.createVirtualDisplay(
                    TAG,
                    mScreenWidth,
                    mScreenHeight,
                    mScreenDensity,
                    DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR,
                    mMediaRecorder?.surface,
                    null,
                    null
                )
            } catch (e: Exception) {
                null
            }
        } else {
            null
        }
    }
}
