package c4

import android.content.Intent

/** Receives the data of an activity result that a page forwards to it. */
fun interface ActivityResultHandler {
    fun onResult(data: Intent?)
}
