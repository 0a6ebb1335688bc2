/*
 * Checks PlacementChecker against a ConfigStore. Recording a show blocks only that placement until
 * its interval has passed, and VIP mode blocks each of the four placements listed.
 */
package app.interstitial

import config.ConfigStore
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class PlacementCheckerTest {

    private val context = RuntimeEnvironment.getApplication()
    private val store = ConfigStore(context)
    private val start = AdPlacements.startPlacement

    @Test
    fun anAdShownAtAPlacementCapsItForItsInterval() {
        assertTrue(PlacementChecker.isAvailable(context, store, start))

        // A show recorded now blocks the start placement but leaves the exit placement free, so
        // the caps are kept per placement.
        store.recordShown(start, System.currentTimeMillis())
        assertFalse(PlacementChecker.isAvailable(context, store, start))
        assertTrue(PlacementChecker.isAvailable(context, store, AdPlacements.exitPlacement))

        val interval = AdPlacements.intervalMinutes(start)
        // Backdating the show by exactly the interval, in minutes times 60,000 ms, frees the
        // placement again. For a 5-minute interval that is 300,000 ms back, so reaching the
        // boundary counts as elapsed.
        store.recordShown(start, System.currentTimeMillis() - interval * 60_000L)
        assertTrue(PlacementChecker.isAvailable(context, store, start))
    }

    @Test
    fun premiumUsersSeeNoAds() {
        store.setVip(true)
        for (placement in listOf(start, AdPlacements.exitPlacement, AdPlacements.watchAd, AdPlacements.highEcpmPlacement))
            assertFalse(PlacementChecker.isAvailable(context, store, placement))
    }
}
