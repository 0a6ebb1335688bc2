package com.ss.berris.background

import com.activeandroid.Model
import com.activeandroid.annotation.Column
import com.activeandroid.annotation.Table

import indi.shinado.piping.saas.ISObject

/**
 * Field names differ from column names (imageUrl is stored as "url"), so renaming a column breaks
 * reading of rows already saved.
 */
@Table(name = "Background")
class Background : Model, Comparable<Background> {

    @Column(name = "url")
    private var imageUrl: String = ""
    @Column(name = "compressedUrl")
    private var compressedUrl: String = ""
    @Column(name = "originalUrl")
    private var originalUrl: String = ""
    @Column(name = "orientation")
    private var orientation: String = ""
    @Column(name = "type")
    private var type: String = ""
    @Column(name = "lastUpdateTime")
    private var lastUpdateTime: Long = 0
    @Column(name = "sId")
    private var sId: Int = 0

    /**
     * ActiveAndroid builds rows through this no-argument constructor when loading from the table.
     */
    constructor() : super()

    // Newest first
    override fun compareTo(other: Background): Int {
        // A later lastUpdateTime sorts earlier. Equal times compare as 0.
        return other.lastUpdateTime.compareTo(lastUpdateTime)
    }

    val lastUpdateTimeMillis: Long
        get() = lastUpdateTime

    fun getCompressedUrl(): String {
        return compressedUrl
    }

    fun getImageUrl(): String {
        return imageUrl
    }

    fun getLastUpdateTime(): Long {
        return lastUpdateTime
    }

    fun getSId(): Int {
        return sId
    }

    constructor(obj: ISObject) : this() {
        // The server's "updatedAt" date becomes epoch milliseconds here, which drives the
        // newest-first ordering.
        lastUpdateTime = obj.getDate("updatedAt").time
        sId = obj.getInt("sId")
        imageUrl = obj.getString("imageUrl")
        compressedUrl = obj.getString("compressedUrl")
        originalUrl = obj.getString("originalUrl")
        orientation = obj.getString("orientation")
        type = obj.getString("type")
    }
}
