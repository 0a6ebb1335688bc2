/*
 * Describes one file as an ActiveAndroid table row, with name, path, parent path, modification
 * time and directory flag each in its own column. fromFile takes these values from a java.io.File
 * and uses an empty parent when the file has none; fromPath does the same for a path string. Rows
 * sort newest first by whole second, then by path.
 */
package com.ss.aris.open.console.impl

import com.activeandroid.Model
import com.activeandroid.annotation.Column
import com.activeandroid.annotation.Table

import java.io.File

@Table(name = "FileCache")
class FileCache : Model, Comparable<FileCache> {

    /**
     * Sorts newest first at whole-second precision, then by path, so that files modified within
     * the same second stay apart. Example: other=5000 ms, this=3000 ms gives 5-3=2, so this sorts
     * after other.
     */
    override fun compareTo(other: FileCache): Int {
        val bySecond = (other.lastModified / 1000).toInt() - (this.lastModified / 1000).toInt()
        return if (bySecond != 0) bySecond else path.compareTo(other.path)
    }


    @Column(name = "cName")
    var name: String = ""

    @Column(name = "cPath")
    var path: String = ""

    @Column(name = "cParent")
    var parent: String = ""

    @Column(name = "cLastModified")
    var lastModified: Long = 0

    @Column(name = "cIsDirectory")
    var isDirectory : Boolean = false

    /**
     * Every other constructor chains to this no-argument one, and ActiveAndroid also needs it to
     * create rows when loading query results.
     */
    constructor() : super()

    constructor(name: String) : this() {
        this.name = name
    }

    constructor(name: String, path: String, parent: String, lastModified: Long, isDirectory: Boolean) : this() {
        this.name = name
        this.path = path
        this.parent = parent
        this.lastModified = lastModified
        this.isDirectory = isDirectory
    }

    companion object {
        fun fromFile(file: File): FileCache {
            // File.lastModified() gives 0 for a missing file, so an entry built from a nonexistent
            // path sorts after every real file.
            return FileCache(file.name, file.path, file.parentFile?.path ?: "", file.lastModified(), file.isDirectory)
        }

        fun fromPath(path: String): FileCache {
            return fromFile(File(path))
        }
    }

}
