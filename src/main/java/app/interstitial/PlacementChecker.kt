package app.interstitial

import android.content.Context
import config.ConfigStore

/**
 * Frequency capping: whether an interstitial may show at a placement now.
 */
object PlacementChecker {

    /**
     * Never for premium users; otherwise when the placement is on and its interval has passed
     * since an ad last showed there (recorded in [repository]).
     */
    fun isAvailable(context: Context, repository: ConfigStore, placement: Int): Boolean {
        if (repository.isPremium() || !AdPlacements.isEnabled(context, placement)) return false
        val minutes = (System.currentTimeMillis() - repository.getLastShown(placement)) / 60_000
        return minutes >= AdPlacements.intervalMinutes(placement)
    }
}
