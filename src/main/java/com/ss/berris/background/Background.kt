/*
 * Maps one background record from the server into a row of the ActiveAndroid table "Background",
 * with one column per annotated property. The ISObject constructor copies the record's update
 * time, sId, URLs, orientation and type. Ordering is newest first, and equality and hashing use
 * sId only.
 */
package com.ss.berris.background

import com.activeandroid.Model
import com.activeandroid.annotation.Column
import com.activeandroid.annotation.Table

import indi.shinado.piping.saas.ISObject

@Table(name = "Background")
class Background : Model, Comparable<Background> {

    @Column(name = "url")
    var imageUrl: String = ""
        private set
    @Column(name = "compressedUrl")
    var compressedUrl: String = ""
        private set
    @Column(name = "originalUrl")
    private var originalUrl: String = ""
    @Column(name = "orientation")
    private var orientation: String = ""
    @Column(name = "type")
    private var type: String = ""
    @Column(name = "lastUpdateTime")
    var lastUpdateTime: Long = 0
        private set
    @Column(name = "sId")
    var sId: Int = 0
        private set

    /**
     * ActiveAndroid creates rows through a no-argument constructor. The ISObject constructor
     * chains to this one.
     */
    constructor() : super()

    // Newest first
    override fun compareTo(other: Background): Int {
        // A later lastUpdateTime sorts earlier. Equal times fall back to sId, so a sorted set
        // keeps backgrounds of the same time.
        val byTime = other.lastUpdateTime.compareTo(lastUpdateTime)
        // Example: if this has time 200 and other has 100, 100.compareTo(200) is -1, so this sorts
        // first.
        return if (byTime != 0) byTime else sId.compareTo(other.sId)
    }

    /** The same server row, by sId. */
    override fun equals(other: Any?) = other is Background && other.sId == sId

    /**
     * Returning sId gives objects that are equal by sId the same hash bucket.
     */
    override fun hashCode() = sId

    /**
     * Holds epoch milliseconds, because the ISObject constructor stores Date.time.
     */
    val lastUpdateTimeMillis: Long
        get() = lastUpdateTime

    constructor(obj: ISObject) : this() {
        // Date.time is epoch milliseconds, which is the value compareTo orders by.
        lastUpdateTime = obj.getDate("updatedAt").time
        sId = obj.getInt("sId")
        imageUrl = obj.getString("imageUrl")
        compressedUrl = obj.getString("compressedUrl")
        originalUrl = obj.getString("originalUrl")
        orientation = obj.getString("orientation")
        type = obj.getString("type")
    }
}
