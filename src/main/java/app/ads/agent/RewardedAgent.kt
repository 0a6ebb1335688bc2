/*
 * Chains named rewarded-ad delegates from a semicolon-separated name:id list. show2 starts at
 * entry 0, and loadAt passes each entry's id to that delegate's show2 with a callback that
 * forwards every event to the caller, except a load failure, which moves on to the next entry.
 * When AppInfo reports simulated ads, loading succeeds at once and show() replays fixed events.
 * show and destroy act on the entry named by currentName.
 */
package app.ads.agent

import android.content.Context
import ads.RewardCallback
import ads.RewardedAd2
import com.ss.common.Logger
import info.AppInfo

abstract class RewardedAgent : ads.RewardedAd2 {

    abstract fun getAgents(): Map<String, RewardedAd2>

    /**
     * Set only in the simulated path, so show()'s simulated events go to the callback given while
     * simulation was on.
     */
    private var listener: RewardCallback? = null
    private var currentName: String = ""

    private fun findAgent(): RewardedAd2? {
        return getAgents()[currentName]
    }

    private fun isBlocked(): Boolean {
        return AppInfo.isAdsSimulated()
    }

    private fun loadAt(context: Context, index: Int, list: List<String>, callback: RewardCallback?) {
        if (isBlocked()) {
            listener = callback
            callback?.onLoaded()
            return
        }
        if (index < list.size) {
            val current = list[index]
            // An empty entry ends the chain with -2: for "a:1;", a failure of "a" reports -2, not
            // -1.
            if (current.isEmpty()) {
                callback?.onFailedToLoad(-2)
                return
            }
            val split = current.split(":")
            // currentName changes before the lookup, so show and destroy use the last entry tried
            // even if it failed. An entry without ':' makes split[1] throw.
            currentName = split[0]
            val id = split[1]
            log("loading... $index. $currentName -> $id")
            // A missing delegate is treated like a load failure, and the next entry is tried at
            // once.
            findAgent()?.show2(context, id, object : RewardCallback {
                override fun onLoaded() {
                    log("loaded: $id ")
                    callback?.onLoaded()
                }

                override fun onStarted() {
                    callback?.onStarted()
                }

                override fun onFailedToLoad(errorCode: Int) {
                    log("failed: $id -> $errorCode. loading next....${index + 1}")
                    loadAt(context, index + 1, list, callback)
                }

                override fun onCompleted() {
                    callback?.onCompleted()
                }

                override fun onOpened() {
                    callback?.onOpened()
                }

                override fun onClosed() {
                    callback?.onClosed()
                }

                override fun onRewarded(rewardAmount: Int) {
                    callback?.onRewarded(rewardAmount)
                }

            }) ?: loadAt(context, index + 1, list, callback)
        } else {
            log("no more next")
            callback?.onFailedToLoad(-1)
        }
    }

    private fun log(msg: String) {
        Logger.d("IERewardedAd", msg)
    }

    override fun destroy(context: Context) {
        findAgent()?.destroy(context)
    }

    override fun show2(context: Context, ids: String, callback: RewardCallback?) {
        val list = ids.split(";")
        log("init: $list")
        loadAt(context, 0, list, callback)
    }

    override fun show(): Boolean {
        if (isBlocked()) {
            // Simulated order: shown, then reward of 10, then closed.
            listener?.onOpened()
            listener?.onRewarded(10)
            listener?.onClosed()
            return true
        }
        return findAgent()?.show() ?: false
    }
}
