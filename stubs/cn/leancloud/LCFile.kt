// Stand-in for LeanCloud's LCFile (its server can't be had here): the bytes are written under the
// app's files/leancloud, and the url is that file's. Saving runs on subscription, on the caller's
// thread.
package cn.leancloud

import io.reactivex.Observable

class LCFile(val name: String, private val data: ByteArray) {
    var objectId: String? = null
        private set
    var url: String? = null
        private set

    fun saveInBackground(): Observable<LCFile> = Observable.fromCallable {
        val id = LCStore.newId()
        url = LCStore.saveFile(id, name, data)
        objectId = id
        this
    }
}
