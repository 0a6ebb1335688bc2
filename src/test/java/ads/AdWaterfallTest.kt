/*
 * Robolectric tests of the factory's interstitial and of the agent waterfall. Both are driven by
 * unit-id strings whose entries are network-prefixed and separated by semicolons. Callbacks append
 * to events, and JUnit creates a fresh instance for each test, so each test starts with an empty
 * list and compares the exact order.
 */
package ads

import android.app.Activity
import ads2.AdFailureCounter
import app.ads.ApplovinNativeAd
import app.interstitial.AdPlacements
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AdWaterfallTest {

    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    private val events = mutableListOf<String>()

    /** Loads the factory's interstitial with [ids] as the home screen does. */
    private fun loadInterstitial(ids: String): InterstitialAd2 {
        // The !! makes the test fail at once if the factory builds no interstitial.
        val ad = AdFactory.createInterstitial()!!
        ad.load(activity, ids)
        // The listener is attached after load, yet the tests expect its result, so the load
        // outcome must reach a listener set later.
        ad.setListener(object : InterstitialAd2.LoadListener {
            override fun onLoaded(ad: InterstitialAd2) { events += "loaded" }
            override fun onError(message: String) { events += "error" }
        })
        return ad
    }

    private val lifecycle = object : InterstitialAd2.Lifecycle {
        override fun onShown(ad: InterstitialAd2) { events += "shown" }
        override fun onClicked(ad: InterstitialAd2) { events += "clicked" }
        override fun onDismissed() { events += "dismissed" }
    }

    @Test
    fun interstitialFallsThroughToTheNextNetworkAndShows() {
        // A blank unit id fails to load, so the waterfall goes on from AppLovin to AdMob.
        val ad = loadInterstitial("al:;ad:ca-app-pub-0000000000000000/1")
        assertEquals(listOf("loaded"), events)
        // A shown result, followed by the lifecycle recording shown, clicked and dismissed in that
        // order.
        assertEquals(InterstitialAd2.ShowResult.shown(), ad.show(lifecycle))
        assertEquals(listOf("loaded", "shown", "clicked", "dismissed"), events)
    }

    @Test
    fun aWaterfallThatFailsThroughIsCountedUntilOneLoads() {
        // Made before loading, the counter reads the stored failure count. After both blank
        // entries fail, it reads 1.
        val counter = AdFailureCounter(activity)
        val failed = loadInterstitial("al:;ad:")
        assertEquals(listOf("error"), events)
        assertEquals(1, counter.getAdFailedCount())
        assertEquals(InterstitialAd2.ShowResult.failed(), failed.show(lifecycle))

        // Reloads the same object with the start placement's unit id, with the listener removed so
        // no event is added. Readiness and a count back at 0 show that a successful load resets
        // the failures.
        failed.load(activity, AdPlacements.getAdUnitId(activity, AdPlacements.startPlacement))
        failed.setListener(null)
        assertTrue(failed.isReady())
        assertEquals(0, counter.getAdFailedCount())
    }

    @Test
    fun aUnitMarkedForEverySecondTryIsPassedOverOnTheOthers() {
        // An anonymous agent whose only registered network is the one keyed "al".
        val agent = object : app.ads.agent.AdsAgent() {
            private val agents = mapOf<String, AdsAgent>("al" to ApplovinNativeAd())
            override fun getAgents() = agents
        }
        // init runs anew on the same agent each round. The loaded, error, loaded result means the
        // try count behind "al2" persists across init calls.
        repeat(3) {
            // "al2" uses its unit on tries 0, 2, ...; otherwise the next entry, a blank unit, fails.
            agent.init(activity, "al2:5d7b3a1c9e2f8b04;al:")
            agent.setListener(object : AdsAgent.Listener {
                override fun onLoaded(agent: AdsAgent?) { events += "loaded" }
                override fun onError(agent: AdsAgent?, message: String?) { events += "error" }
            })
            agent.load()
        }
        assertEquals(listOf("loaded", "error", "loaded"), events)
    }
}
