package app.notify

import android.app.Application
import android.content.Context

/**
 * Application base: keeps the running instance for code that has no Context at hand.
 */
open class AppContextProvider : Application() {

    /** Set by the subclass once the ads SDK reports that it is ready. */
    var initialized = false

    fun isInitialized(): Boolean = initialized

    override fun onCreate() {
        super.onCreate()
        instance = this
    }

    companion object {
        private lateinit var instance: AppContextProvider

        @JvmStatic
        fun getInstance(): AppContextProvider = instance

        @JvmStatic
        fun getContext(): Context = instance
    }
}
