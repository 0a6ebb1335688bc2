package startup

import android.app.Application
import config.RemoteConfig

/** Start-up work of the main process: the remote config defaults are read once, before any screen asks. */
object StartupInitializer {
    fun initialize(app: Application) {
        RemoteConfig()
    }
}
