package indi.shinado.piping.saas

import android.content.Context
import cn.leancloud.LCFile
import com.ss.berris.saas.LeanCloudObject
import com.ss.berris.saas.LeanCloudQuery

/**
 * Makes the cloud objects, queries and files, over LeanCloud.
 */
object SaasFactory {
    private const val THEMES = "Themes"
    private const val TEST_THEMES = "TestThemes"

    fun getQuery(context: Context, name: String): ISQuery = LeanCloudQuery().apply { setName(name) }

    fun getObject(context: Context, name: String): ISObject = LeanCloudObject().apply { setName(name) }

    /** The theme store's class; uploads land in the test one. */
    fun getThemes(context: Context, test: Boolean): ISQuery = getQuery(context, if (test) TEST_THEMES else THEMES)

    fun getUploadThemeName() = TEST_THEMES

    /** A file at path (its name on the server) holding data; save reports its url. */
    fun getFile(context: Context, path: String, data: ByteArray): ISFile = object : ISFile {
        override fun save(callback: ISucceedCallback, listener: ISFile.OnProgressListener) {
            LCFile(path, data).saveInBackground().subscribe({
                listener.onProgress(100)
                callback.onSucceed(it.url)
            }, { callback.onFail(it.message) })
        }
    }
}
