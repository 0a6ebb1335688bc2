package com.ss.aris.open.util

import java.io.File

object FileUtil {

    /** The whole file as UTF-8 text. */
    @JvmStatic
    fun readFile(path: String): String = File(path).readText()

    @JvmStatic
    fun getBytes(path: String): ByteArray = File(path).readBytes()

    /** The last part of the path, e.g. "/sdcard/a.txt" gives "a.txt". */
    @JvmStatic
    fun getName(path: String): String = File(path).name
}
