package console

import android.os.Handler
import android.os.Looper
import ads.logging.AdLogger
import app.launcher.DockLauncher
import com.ss.aris.open.pipes.entity.Pipe
import config.RemoteConfig

/**
 * The console host layer of the home chain: the dock launcher and its console, on which the
 * overlay, file browser and feed layers build. It tracks whether the home is paused or stopped
 * and holds what the layers above share: remote config, a UI handler, ad stats and the folder.
 */
abstract class ConsoleHostBase : DockLauncher() {

    private var paused = false
    private var stopped = false
    private val uiHandler = Handler(Looper.getMainLooper())
    private val remoteConfigs = RemoteConfig()
    private val adStats by lazy { AdStats(AdLogger(this)) }

    /** Also while the console is still booting: its windows are not there to show in yet. */
    fun isPaused(): Boolean = paused || !isSystemReady

    fun setPaused(paused: Boolean) {
        this.paused = paused
    }

    fun isStopped(): Boolean = stopped

    fun uiHandler(): Handler = uiHandler

    fun remoteConfigs(): RemoteConfig = remoteConfigs

    fun adStats(): AdStats = adStats

    /** The home layers answer from billing; unpaid until then. */
    open fun isPremium(): Boolean = false

    /** Whether swiping up opens the search bar rather than the input method. */
    open fun isSearchEnabled(): Boolean = false

    /** Adds the pipe to the home folder (the alias pipe); true when it was added. */
    fun addToFolder(pipe: Pipe): Boolean = mPipeManager.addAlias(pipe) != null

    fun addToAliases(pipe: Pipe) {
        addToFolder(pipe)
    }

    fun removeFromAliases(pipe: Pipe) {
        mPipeManager.removeFromFolder(pipe)
    }

    override fun onStart() {
        super.onStart()
        stopped = false
    }

    override fun onPause() {
        super.onPause()
        paused = true
    }

    override fun onStop() {
        super.onStop()
        stopped = true
    }

    /** Ad request, load, error and impression counts per placement, through AdLogger. */
    class AdStats(private val logger: AdLogger) {
        fun onRequest(placement: Int) = logger.logLoadById(placement)
        fun onLoaded(placement: Int) = logger.logSucceedById(placement)
        fun onError(placement: Int, msg: String) = logger.logFailById(placement, msg)
        fun onImpression(placement: Int) = logger.logDisplayById(placement)
    }
}
