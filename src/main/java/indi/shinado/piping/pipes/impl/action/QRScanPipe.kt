/*
 * Opens a camera QR scanner in a console overlay and opens any scanned web address. doExecute
 * first checks which callback called it. If it is the console's own callback, it asks for camera
 * permission, and only once that is granted does it inflate the scanner layout, start the camera
 * and show the overlay. The read listener is attached last so that it can dismiss that overlay.
 * Any other caller gets only the text "qrscan".
 */
package indi.shinado.piping.pipes.impl.action

import android.Manifest
import android.annotation.SuppressLint
import android.view.LayoutInflater
import hacker.world.jarvis.ai.R.layout as LayoutIds
import app.res.ViewIds
import com.dlazaro66.qrcodereaderview.QRCodeReaderView
import com.ss.aris.open.console.impl.AdvanceConsole
import com.ss.aris.open.pipes.action.SimpleActionPipe
import com.ss.aris.open.pipes.entity.Pipe
import com.ss.aris.open.util.Logger
import indi.shinado.piping.utils.WebsiteUtil

class QRScanPipe : SimpleActionPipe(90) {

    override fun getDisplayName(): String {
        return "Telegram Scan"
    }

    private fun displayScannerView() {
        val contentView = LayoutInflater.from(context)
            .inflate(LayoutIds.window_qr_scan, null, false)
        val readerView = contentView.findViewById<QRCodeReaderView>(ViewIds.qr_code_reader)
        readerView.setQRDecodingEnabled(true)
        // Autofocus runs every 2000 ms while the camera is active.
        readerView.setAutofocusInterval(2000L)
        readerView.startCamera()

        // The console is assumed to be an AdvanceConsole. The returned overlay is kept so the read
        // listener can close it.
        val overlay = (console as AdvanceConsole).displayOverlay(
            contentView,
            "QR Scan",
            200,
            240,
            object : AdvanceConsole.ViewEventCallback {
                // Returning true lets the overlay close when the user asks.
                override fun onViewClosed(): Boolean {
                    return true
                }

                override fun onFocusChange(isFocus: Boolean) {

                }

            })
        readerView.setOnQRCodeReadListener { text, _ ->
            Logger.d("QRScan", text)
            // Text that is not a URL is only logged, and the scanner stays open for the next read.
            if (WebsiteUtil.isUrl(text)) {
                WebsiteUtil.start(context, text)
                overlay.dismiss { }
            }
        }
    }

    private fun requestPermission() {
        console.requestPermission(arrayOf(Manifest.permission.CAMERA)) { isSuccess: Boolean, _: Boolean ->
            if (isSuccess) {
                displayScannerView()
            }
        }
    }

    @SuppressLint("WrongConstant")
    override fun doExecute(rs: Pipe, callback: OutputCallback) {
        // The identity check tells a direct console run apart from a call through another pipe's
        // callback.
        if (callback === consoleCallback) {
            requestPermission()
        } else {
            callback.onOutput("qrscan")
        }
    }
}
