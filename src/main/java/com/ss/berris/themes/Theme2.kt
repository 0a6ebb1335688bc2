/*
 * Theme record stored in the ActiveAndroid table Theme2 and also used as a list item, built from
 * either a JSON object or an ISObject. Two themes are equal when their sId matches. save deletes
 * any other row with that sId first, so updateFrom followed by save keeps one row per theme.
 * compareTo orders themes newest first, and loadPreview shows a bundled drawable when one exists
 * for the preview.
 */
package com.ss.berris.themes

import android.widget.ImageView
import com.activeandroid.Model
import com.activeandroid.annotation.Column
import com.activeandroid.annotation.Table
import com.activeandroid.query.Select
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.ss.common.Logger
import com.ss.common.WrapImageLoader
import url.UrlHelper
import hacker.world.jarvis.ai.R
import indi.shinado.piping.saas.ISObject
import java.io.Serializable
import java.text.SimpleDateFormat
import java.util.TimeZone
import org.json.JSONObject

@Table(name = "Theme2")
class Theme2() : Model(), MultiItemEntity, Serializable, Comparable<Theme2> {

    /**
     * This is the only identity: equals, hashCode and the uniqueness check in save all use it.
     */
    @Column(name = "sId")
    var sId: Int = 0

        private set

    @Column(name = "preview")
    var preview: String = ""

    @Column(name = "configs")
    var configs: String = ""

        private set

    @Column(name = "packageName")
    var packageName: String = ""

        private set

    @Column(name = "subPackageName")
    var subPackageName: String = ""

        private set

    @Column(name = "lastUpdateTime")
    var lastUpdateTime: Long = 0

        private set

    @Column(name = "minVersion")
    var minVersion: Int = 0

        private set

    /**
     * Missing keys make org.json throw JSONException. subPackageName is not set here and stays
     * empty.
     */
    constructor(obj: JSONObject) : this() {
        this.sId = obj.getInt("cId")
        this.preview = obj.getString("cPreview") ?: ""
        this.configs = obj.getString("cConfigs") ?: ""
        this.packageName = obj.getString("cPackageName") ?: ""

        // The T and Z are stripped from the timestamp to fit the pattern below, and it is parsed
        // as UTC. parse reads from the start of the string, so trailing fractional seconds are
        // ignored.
        val udt = obj.getString("updatedAt")
                .replace("T", " ")
                .replace("Z", "")

        val sdf2 = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        sdf2.timeZone = TimeZone.getTimeZone("UTC")
        this.lastUpdateTime = sdf2.parse(udt)?.time ?: 0

        this.minVersion = obj.getInt("minVersion")
    }

    constructor(obj: ISObject) : this() {
        this.sId = obj.getInt("cId")
        this.preview = obj.getString("cPreview") ?: ""
        this.configs = obj.getString("cConfigs") ?: ""
        this.packageName = obj.getString("cPackageName") ?: ""
        this.subPackageName = obj.getString("cSubPackage") ?: ""

        this.lastUpdateTime = obj.getDate("updatedAt").time

        this.minVersion = obj.getInt("minVersion")
    }

    // prefers a bundled drawable, falls back to loading the preview url
    fun loadPreview(iv: ImageView) {
        val name = "theme${UrlHelper.toResourceName(preview)}"
        // getIdentifier returns 0 when no such drawable is bundled, and that sends the image to
        // the remote load with a placeholder.
        val id = iv.context.resources.getIdentifier(name, "drawable", iv.context.packageName)
        Logger.d("theme preview", "id: $name -> $id")
        if (id == 0) {
            WrapImageLoader.getInstance().displayImage(preview, iv, R.drawable.theme_placeholder)
        } else {
            iv.setImageResource(id)
        }
    }

    val previewUrl: String
        get() = preview.replace("https://img-primary.example/", "https://img-mirror.example/")

    val updateTimestamp: Long
        get() = lastUpdateTime

    val isValid: Boolean
        get() = true

    override fun equals(other: Any?): Boolean {
        if (other is Theme2) {
            return other.sId == sId
        }

        return false
    }

    /**
     * Consistent with equals: equal sIds give equal hashes.
     */
    override fun hashCode(): Int {
        return this.sId
    }

    /**
     * Copies every stored field except sId and subPackageName, then saves. A non-Theme2 argument
     * changes nothing, and true is returned either way.
     */
    fun updateFrom(obj: Any): Boolean {
        if (obj is Theme2) {
            this.preview = obj.preview
            this.configs = obj.configs
            this.packageName = obj.packageName
            this.lastUpdateTime = obj.lastUpdateTime
            this.minVersion = obj.minVersion
            this.save()
        }

        return true
    }

    // replaces any stored row with the same sId
    override fun save(): Long {
        val exist = Select().from(Theme2::class.java)
                .where("sId = ?", sId)
                .executeSingle<Theme2>()
        if (exist != null && exist.id != id) {
            // Another existing row is deleted before insertion, which is what keeps rows unique
            // per sId.
            exist.delete()
        }
        return super.save()
    }

    override fun toString(): String {
        return "$sId, $preview, $configs"
    }

    override fun compareTo(other: Theme2): Int {
        // Sorts newest first by whole seconds. If this is 1000 s and other is 2000 s, the result
        // is 1000, so this sorts after other. Themes of the same second are told apart by sId,
        // so a sorted set keeps both.
        val bySecond = (other.lastUpdateTime / 1000 - this.lastUpdateTime / 1000).toInt()
        return if (bySecond != 0) bySecond else sId.compareTo(other.sId)
    }

    /**
     * Every theme reports item type 0 to the multi-item adapter.
     */
    override fun getItemType(): Int {
        return 0
    }
}
