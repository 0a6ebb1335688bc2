/*
 * Runs a fallback chain of named interstitial delegates from a semicolon-separated name:id list.
 * load resets state and starts the first entry's delegate loading. setListener then wraps the
 * caller's listener, and each delegate error makes loadNext load the next entry and re-run
 * setListener, until the list runs out and the failure is counted and reported. show, isReady and
 * destroy act on the delegate named by currentAgentName. load must come first, since context,
 * tracker and idList are set there and log reads context.
 */
package app.ads.agent

import android.content.Context
import android.widget.Toast
import ads.InterstitialAd2
import ads.InterstitialAd2.ShowResult
import ads2.AdFailureCounter
import com.ss.common.Logger

abstract class InterstitialAgent : ads.InterstitialAd2 {

    abstract fun getAgents(): Map<String, InterstitialAd2>

    private lateinit var context: Context
    private lateinit var tracker: AdFailureCounter
    private var allIds = ""
    private lateinit var idList: List<String>
    private var currentAgentName = ""
    private var currentAgentId = ""
    /**
     * Position of the entry now loading. load() starts it at 0, and only loadNext advances it.
     */
    private var index: Int = 0
    /**
     * loaded turns true on either load outcome, shown and loadedAd are read by destroy, and failed
     * is set only once every entry has failed.
     */
    private var loaded = false
    private var shown = false
    private var failed = false
    private var destroyed = false
    private var loadedAd: InterstitialAd2? = null
    private var loadingAd: InterstitialAd2? = null


    private fun findAgent(): InterstitialAd2? {
        return getAgents()[currentAgentName]
    }

    /**
     * Only entry 0 is acted on, and only with exactly one ':'; otherwise nothing loads here and
     * currentAgentName keeps its earlier value, which load does not reset.
     */
    private fun parseAgent(context: Context, list: List<String>, index: Int) {
        val realName = list[index].split(":")
        if (realName.size == 2) {
            val name = realName[0]
            val id = realName[1]
            if (index == 0) {
                currentAgentName = name
                currentAgentId = id
                log("init : $name -> $id")
                findAgent()?.load(context, id)
            }
        }
    }

    private fun isReady2(): Boolean {
        return false
    }

    private fun log(msg: String) {
        val format = "IEIAd@${context.javaClass.simpleName}"
        Logger.d(format, msg)
    }

    override fun load(context: Context, id: String) {
        this.context = context
        this.tracker = AdFailureCounter(context)
        allIds = id
        index = 0
        loaded = false
        shown = false
        failed = false
        destroyed = false
        val list = id.split(";")
        log("init: $id")
        idList = list
        val size = list.size
        for (i in 0 until size) {
            parseAgent(context, list, i)
        }
    }

    /**
     * For "a:1;b;c:3" after "a" fails, index moves to 1, "b" is malformed so the call recurses,
     * then index moves to 2 and delegate "c" loads id 3.
     */
    private fun loadNext(listener: InterstitialAd2.LoadListener?, msg: String) {
        val next = index + 1
        if (next < idList.size) {
            index += 1
            val realName = idList[index].split(":")
            if (realName.size == 2) {
                val name = realName[0]
                val id = realName[1]
                currentAgentName = name
                currentAgentId = id
                log("ad error $msg, next: $name -> $id")
                findAgent()?.load(context, id)
                setListener(listener)
            } else {
                loadNext(listener, "wrong format: ${idList[index]}")
            }
        } else {
            log("ad error $msg, finished. ")
            // Reached only past the last entry, so the tracker counts one failure per exhausted
            // list, and later show calls return failed at once.
            failed = true
            tracker.incrementAdFailedCount()
            listener?.onError(msg)
        }
    }

    override fun show(listener: InterstitialAd2.Lifecycle?): Int {
        log("call show")
        if (isReady2()) {
            listener?.onClicked(this@InterstitialAgent)
            listener?.onDismissed()
            Toast.makeText(context, "Showing Ad", Toast.LENGTH_LONG).show()
            return ShowResult.shown()
        }
        val result = if (failed) {
            ShowResult.failed()
        } else {
            // A missing delegate for currentAgentName gives failed; otherwise the delegate's
            // result is returned and its events are passed on, with onShown also setting shown.
            findAgent()?.show(object : InterstitialAd2.Lifecycle {
                override fun onShown(ad: InterstitialAd2) {
                    log("do show ")
                    shown = true
                    listener?.onShown(ad)
                }

                override fun onDismissed() {
                    listener?.onDismissed()
                }

                override fun onClicked(ad: InterstitialAd2) {
                    listener?.onClicked(ad)
                }
            }) ?: ShowResult.failed()
        }
        if (result == ShowResult.shown()) {
                log("clear cache")
        }
        return result
    }

    override fun isReady(): Boolean {
        // ?: binds tighter than ||, so a missing delegate makes this false.
        return isReady2() || findAgent()?.isReady() ?: false
    }

    override fun setListener(listener: InterstitialAd2.LoadListener?) {
        if (isReady2()) {
            listener?.onLoaded(this@InterstitialAgent)
            return
        }
        val listener2 = object : InterstitialAd2.LoadListener {
            override fun onError(msg: String) {
                log("onInterstitialAdError: $currentAgentId")
                if (!destroyed) {
                    loaded = true
                    loadNext(listener, msg)
                } else {
                    // After destroy, errors stop the chain and the current delegate is destroyed
                    // instead of the next entry being loaded.
                    findAgent()?.destroy()
                }
            }

            override fun onLoaded(ad: InterstitialAd2) {
                log("onInterstitialAdLoaded: $currentAgentId")
                loaded = true
                tracker.resetAdFailedCount()
                loadedAd = ad
                if (!destroyed) {
                    listener?.onLoaded(ad)
                } else {
                    log("has been destroyed")
                    findAgent()?.destroy()
                }
            }
        }
        loadingAd = findAgent()
        if (loadingAd != null) {
            log("load ad..")
            loadingAd?.setListener(listener2)
        } else if (!destroyed) {
            // No delegate under the current name counts as a failed entry and moves on with the
            // caller's listener.
            loadNext(listener, "agent is null")
        } else {
            findAgent()?.destroy()
        }
    }

    override fun destroy() {
        log("destroyed")
        destroyed = true
        // Destroys now only if a load outcome has arrived and the ad was shown or stored;
        // otherwise a later load callback on the wrapper destroys it, since destroyed is now set.
        if (loaded && (shown || loadedAd != null)) {
            log("destroy current agent")
            findAgent()?.destroy()
        }
    }
}
