// Stand-in for LeanCloud's LCObject (its server can't be had here): a row of a class in the local
// store (LCStore). Values put are kept as changes; saving sends only those, so an object made with
// just an objectId updates the stored row's keys it was given. Saving runs on subscription, on the
// caller's thread.
package cn.leancloud

import io.reactivex.Observable
import org.json.JSONObject
import java.util.Date

open class LCObject(val className: String) {
    var objectId: String? = null
    private var data = JSONObject()
    private var changes = JSONObject()
    private val increments = mutableMapOf<String, Long>()

    internal constructor(className: String, row: JSONObject) : this(className) {
        data = row
        objectId = row.optString("objectId")
    }

    fun put(key: String, value: Any?) {
        val encoded = LCStore.encode(value)
        data.put(key, encoded)
        changes.put(key, encoded)
    }

    fun get(key: String): Any? = LCStore.decode(data.opt(key))

    fun getString(key: String): String? = get(key) as? String

    fun getBoolean(key: String): Boolean = get(key) as? Boolean ?: false

    fun getInt(key: String): Int = (get(key) as? Number)?.toInt() ?: 0

    fun getLong(key: String): Long = (get(key) as? Number)?.toLong() ?: 0

    fun getDate(key: String): Date? = get(key) as? Date

    fun getLCObject(key: String): LCObject? = get(key) as? LCObject

    /** Adds one to the number stored under key, on the stored row when saved. */
    fun increment(key: String) {
        data.put(key, getLong(key) + 1)
        increments[key] = (increments[key] ?: 0) + 1
    }

    fun saveInBackground(): Observable<LCObject> = Observable.fromCallable {
        data = LCStore.save(className, objectId, changes, increments)
        objectId = data.getString("objectId")
        changes = JSONObject()
        increments.clear()
        this
    }
}
