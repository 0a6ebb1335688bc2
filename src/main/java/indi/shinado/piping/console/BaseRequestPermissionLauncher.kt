/*
 * A base launcher activity that routes runtime permission requests and activity-for-result
 * launches through callbacks keyed by request code. Permission dialogs are shown one at a time.
 * permissionCallbacks holds callbacks for the request in flight and for every queued request,
 * while permissionsMap holds permission arrays for queued requests only. When the two maps are the
 * same size, no dialog is pending. When a dialog result arrives, its callback runs and the next
 * queued request is issued.
 */
package indi.shinado.piping.console

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.os.Bundle
import android.util.SparseArray

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

import com.ss.aris.open.console.Console
import com.ss.aris.open.console.impl.PermissionCallback
import com.ss.aris.open.console.impl.ResultCallback
import com.ss.aris.open.pipes.BasePipe
import com.ss.aris.open.util.Logger

import indi.shinado.piping.pipes.impl.search.ContactPipe

abstract class BaseRequestPermissionLauncher : BaseLauncherView(), Console, IPermissionRequester {

    protected var clipboardPref: SharedPreferences? = null

    private var requestingPermission: Boolean = false

    /**
     * This is incremented after each use, so every permission request, whether queued or issued,
     * gets its own code starting at 1.
     */
    private var permissionRequestCode: Int = 0x01

    private val permissionsMap = HashMap<Int, Array<out String>>()

    private val permissionCallbacks = HashMap<Int, PermissionCallback?>()

    /**
     * This is incremented before use, so the first activity result code is 8250.
     */
    private var requestCode: Int = 8249

    private val resultCallbacks = SparseArray<ResultCallback?>()

    /**
     * The getter builds a new ContactPipe on every read.
     */
    protected val contactPipe: BasePipe
        get() = ContactPipe(1)

    abstract fun disableContactPipe()

    abstract fun loadContactPipe()

    override fun isRequestingPermission(): Boolean = requestingPermission

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        resultCallbacks[requestCode]?.onActivityResult(resultCode, data)
        // Removing the entry means each result callback fires at most once; codes with no
        // registered callback reach only super.
        resultCallbacks.remove(requestCode)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        clipboardPref = getSharedPreferences("clipboard", Context.MODE_PRIVATE)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        val sb = StringBuilder()
        permissions.forEach{sb.append(it).append(" ")}
        grantResults.forEach{sb.append(it).append(" ")}
        Logger.d("DefaultLauncher", "onRequestPermissionsResult: $requestCode\n$sb")

        // An empty grant array, from a dismissed or cancelled dialog, counts as a denial.
        var res = grantResults.isNotEmpty()
        // Any non-zero value, meaning anything other than PERMISSION_GRANTED, makes the whole
        // request count as denied.
        grantResults.forEach{ if (it != 0) res = false }
        val callback = permissionCallbacks[requestCode]
        if (callback != null) {
            // The second argument is true here and false when requestPermission finds every
            // permission already granted.
            callback.onPermissionResult(res, true)
            permissionCallbacks.remove(requestCode)
        }
        // continue with the next queued permission request, past those already granted
        while (permissionsMap.isNotEmpty() && permissionCallbacks.size == permissionsMap.size) {
            // For example, with code 1 in flight and code 2 queued, callbacks holds {1, 2} and the
            // map holds {2}. After code 1's callback is removed, both hold {2}. Code 2 is then
            // reissued under code 3, leaving callbacks {3} and the map empty, which ends the loop.
            // A request whose permissions are all granted already adds nothing, so the loop moves
            // on.
            val rc = permissionsMap.keys.iterator().next()
            val arr = permissionsMap[rc]
            val fb = permissionCallbacks[rc]
            // Both entries are removed before the reissue so the sizes stay equal for
            // requestPermission's check and the same request is not taken again.
            permissionCallbacks.remove(rc)
            permissionsMap.remove(rc)
            if (arr != null) {
                requestPermission(arr, fb!!)
            }
        }
    }

    override fun requestPermission(permissions: Array<out String>, callback: PermissionCallback) {
        val sb: StringBuilder = StringBuilder()
        for (it in permissions) sb.append(it)
        Logger.d("DefaultLauncher", "requestPermission: $sb")
        val allGranted = permissions.all { ContextCompat.checkSelfPermission(this, it) == PackageManager.PERMISSION_GRANTED }
        if (!allGranted) {
            requestingPermission = true
            // No request is in flight when every callback belongs to a queued request.
            if (permissionCallbacks.size == permissionsMap.size) {
                permissionCallbacks[permissionRequestCode] = callback
                ActivityCompat.requestPermissions(this, permissions, permissionRequestCode++)
            } else {
                // another request is pending, queue this one
                permissionCallbacks[permissionRequestCode] = callback
                permissionsMap[permissionRequestCode++] = permissions
            }
        } else {
            // No dialog is shown, so the callback runs synchronously and requestingPermission
            // keeps its value.
            callback.onPermissionResult(true, false)
        }
    }

    override fun requestOnResume(intent: Intent, callback: ResultCallback) {
    }

    override fun requestResult(intent: Intent, callback: ResultCallback) {
        requestCode++
        resultCallbacks.put(requestCode, callback)
        startActivityForResult(intent, requestCode)
    }

    protected open fun doPostResume(pending: Boolean) {}
    protected fun doResume(resumed: Boolean, permissionPending: Boolean) {}

    override fun resume(resumed: Boolean) {
        Logger.d("DefaultLauncher", "resume: $resumed")
        doResume(resumed, requestingPermission)
        if (!resumed) {
            // The first non-resumed call after a permission dialog was requested only clears the
            // flag; later such calls run doPostResume(false).
            if (requestingPermission) {
                requestingPermission = false
            } else {
                Logger.d("DefaultLauncher", "doPostResume: false")
                doPostResume(false)
            }
        }
    }
}
