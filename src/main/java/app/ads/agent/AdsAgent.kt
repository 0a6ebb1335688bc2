/*
 * Presents named ad agents from getAgents as one ads.AdsAgent, choosing a delegate from a
 * semicolon-separated list of key:unitId entries and falling back to later entries on error. init
 * splits the list and starts loadAgent at entry 0, which sets rule, and every forwarding method
 * looks rule up again through findAgent. init must run first because loadAgent reads tracker, and
 * errors raised during init reach only a listener set beforehand.
 */
package app.ads.agent

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import ads2.AdFailureCounter
import com.ss.common.Logger
import hacker.world.jarvis.ai.R.layout as NativeAdLayout

abstract class AdsAgent : ads.AdsAgent {

    abstract fun getAgents(): Map<String, ads.AdsAgent>

    private var listener: ads.AdsAgent.Listener? = null
    /**
     * Key of the current delegate in getAgents; until loadAgent accepts an entry, findAgent looks
     * up the empty key.
     */
    private var rule: String = ""
    private lateinit var tracker: AdFailureCounter

    private fun findAgent(): ads.AdsAgent? {
        return getAgents()[rule]
    }

    /**
     * Returns whether an agent was set up for this entry or a later one. An entry without exactly
     * one ":" reports an error.
     */
    private fun loadAgent(context: Context, list: List<String>, index: Int): Boolean {
        log("init: $list, $index")
        val parts = list[index].split(":")
        if (parts.size == 2) {
            val sr = parts[0]
            val unitId = parts[1]
            // A three-character key ends with a digit n: the unit is only used on every n-th try.
            if (sr.length == 3) {
                // For "ab3" the digit is 3: tries 1 and 2 skip to the next entry, and try 3 uses
                // rule "ab". toInt throws if the third character is not a digit.
                val digit = sr[2].toString().toInt()
                val triedCount = tracker.incrementTryCount(unitId)
                log("check display time: $sr, $unitId, $digit, $triedCount")
                if (triedCount % digit != 0) {
                    val nextIndex = index + 1
                    if (nextIndex < list.size) {
                        log("not ready to display, next")
                        return loadAgent(context, list, nextIndex)
                    } else {
                        log("error, no agent")
                        listener?.onError(this, "no agent")
                    }
                    return false
                } else {
                    rule = sr.substring(0, 2)
                }
            } else {
                rule = sr
            }
            val agent = findAgent()
            log("init: $rule, $unitId, $agent")
            agent?.init(context, unitId)
            // The listener captures index and list, so an error from this delegate resumes at the
            // following entry; rule is read when the callback fires.
            findAgent()?.setListener(object : ads.AdsAgent.Listener {
                override fun onLoaded(ad: ads.AdsAgent?) {
                    log("onAdLoaded: $rule")
                    listener?.onLoaded(this@AdsAgent)
                }

                override fun onError(ad: ads.AdsAgent?, msg: String?) {
                    log("error[$msg], index: $index")
                    val next = index + 1
                    if (next < list.size) {
                        // A false result means loadAgent has already reported onError, so nothing
                        // more is done; on true the new delegate is loaded here, because the
                        // caller's load() went to the one that failed.
                        if (loadAgent(context, list, next)) findAgent()?.load()
                    } else {
                        log("error, $msg")
                        listener?.onError(this@AdsAgent, msg)
                    }
                }
            })
            return true
        } else {
            log("error, wrong format")
            listener?.onError(this, "wrong format")
            return false
        }
    }

    private fun log(msg: String) {
        Logger.d("IEAdsAgent", msg)
    }

    override fun init(context: Context, ids: String) {
        tracker = AdFailureCounter(context)
        // split always returns at least one element, so an empty ids reaches loadAgent as one
        // empty entry and is reported as wrong format.
        val list = ids.split(";")
        if (list.isNotEmpty()) {
            loadAgent(context, list, 0)
        }
    }

    override fun adjustView(view: View, index: Int) {
        findAgent()?.adjustView(view, index)
    }

    override fun load() {
        log("loading... $rule")
        val agent = findAgent()
        if (agent == null) {
            listener?.onError(this, "agentisnil")
            return
        }
        agent.load()
    }

    override fun setListener(listener: ads.AdsAgent.Listener?) {
        this.listener = listener
    }

    override fun destroy() {
        findAgent()?.destroy()
    }

    override fun createView(context: Context, parent: ViewGroup?, index: Int, onImpression: () -> Unit): View {
        // With no delegate, the inflated fallback layout goes through adjustView, which also finds
        // no delegate and leaves the view as inflated.
        return findAgent()?.createView(context, parent, index, onImpression) ?:
            LayoutInflater.from(context)
                    .inflate(NativeAdLayout.item_news_feed_ad, parent, false)
                    .also { adjustView(it, index) }
    }

}
