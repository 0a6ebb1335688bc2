// Part of the stand-in for LeanCloud's storage SDK (its server can't be had here): the rows of all
// classes, kept in SQLite (leancloud.db) in the running Application, one JSON text per object, and
// uploaded files under files/leancloud. Nothing in the app initializes the SDK, so the store opens
// on first use.
package cn.leancloud

import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import org.json.JSONObject
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.UUID

internal object LCStore {
    private val app: Context
        get() = Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null) as Context
    private var openIn: Context? = null
    private lateinit var database: SQLiteDatabase

    /** The database of the running Application, opened again when that changes (as between tests). */
    private val db: SQLiteDatabase
        get() {
            val app = app
            if (app !== openIn) {
                if (openIn != null) database.close()
                database = app.openOrCreateDatabase("leancloud.db", Context.MODE_PRIVATE, null)
                database.execSQL("CREATE TABLE IF NOT EXISTS objects (objectId TEXT PRIMARY KEY, className TEXT NOT NULL, data TEXT NOT NULL)")
                openIn = app
            }
            return database
        }

    fun newId(): String = UUID.randomUUID().toString().replace("-", "").substring(0, 24)

    @Synchronized
    fun rows(className: String): List<JSONObject> =
        db.rawQuery("SELECT data FROM objects WHERE className = ?", arrayOf(className)).use { c ->
            generateSequence { if (c.moveToNext()) JSONObject(c.getString(0)) else null }.toList()
        }

    /**
     * Inserts a new row, or applies the changed keys and increments to the stored row as the
     * server does. Returns the row as stored.
     */
    @Synchronized
    fun save(className: String, id: String?, changes: JSONObject, increments: Map<String, Long>): JSONObject {
        val now = encode(Date())
        val row = if (id == null) {
            JSONObject(changes.toString()).put("objectId", newId()).put("createdAt", now)
        } else {
            db.rawQuery("SELECT data FROM objects WHERE className = ? AND objectId = ?", arrayOf(className, id)).use { c ->
                if (c.moveToNext()) JSONObject(c.getString(0)) else throw IllegalStateException("Object not found.")
            }.also { row -> changes.keys().forEach { row.put(it, changes.get(it)) } }
        }
        increments.forEach { (key, n) -> row.put(key, row.optLong(key) + n) }
        row.put("updatedAt", now)
        db.insertWithOnConflict("objects", null, ContentValues().apply {
            put("objectId", row.getString("objectId"))
            put("className", className)
            put("data", row.toString())
        }, SQLiteDatabase.CONFLICT_REPLACE)
        return row
    }

    /** Writes the bytes of an uploaded file and returns its url. */
    @Synchronized
    fun saveFile(id: String, name: String, data: ByteArray): String {
        val file = File(app.filesDir, "leancloud/$id/${File(name).name}")
        file.parentFile!!.mkdirs()
        file.writeBytes(data)
        return file.toURI().toString()
    }

    private fun isoFormat() = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US).apply { timeZone = TimeZone.getTimeZone("UTC") }

    /** A value as the server stores it: dates and pointers as typed JSON objects. */
    fun encode(value: Any?): Any = when (value) {
        null -> JSONObject.NULL
        is Date -> JSONObject().put("__type", "Date").put("iso", isoFormat().format(value))
        is LCObject -> JSONObject().put("__type", "Pointer").put("className", value.className).put("objectId", value.objectId)
        else -> JSONObject.wrap(value) ?: value.toString()
    }

    fun decode(value: Any?): Any? = when {
        value == null || value == JSONObject.NULL -> null
        value is JSONObject && value.optString("__type") == "Date" -> isoFormat().parse(value.getString("iso"))
        value is JSONObject && value.optString("__type") == "Pointer" ->
            LCObject(value.getString("className")).also { it.objectId = value.getString("objectId") }
        else -> value
    }
}
