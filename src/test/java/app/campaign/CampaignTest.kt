/*
 * Robolectric tests of which campaign CampaignManager picks under a test key. Campaigns are
 * written straight into RemoteConfig's loaded values, and shows are recorded through
 * InternalConfigs. choice() captures the id passed to the display callback. Among campaigns not
 * held back by interval or tries, the higher priority wins; a priority tie goes to the one shown
 * least, and the earlier-listed one breaks ties of count.
 */
package app.campaign

import android.app.Activity
import config.RemoteConfig
import indi.shinado.piping.config.InternalConfigs
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** Which ready campaign CampaignManager picks. */
@RunWith(RobolectricTestRunner::class)
class CampaignTest {

    private lateinit var activity: Activity
    private lateinit var configs: InternalConfigs

    @Before
    fun setUp() {
        activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        configs = InternalConfigs(activity)
    }

    /** Serves campaigns under KEY as the remote config would. */
    private fun campaigns(vararg c: JSONObject) {
        // Reaches the static backing field of RemoteConfig's lazily built values and writes into
        // the loaded JSONObject. The key is then visible to every later read in this process.
        val field = RemoteConfig::class.java.getDeclaredField("values\$delegate").apply { isAccessible = true }
        @Suppress("UNCHECKED_CAST")
        (field.get(null) as Lazy<JSONObject>).value.put(KEY, JSONArray(c.toList()).toString())
    }

    private fun campaign(id: String, interval: Int = 0, maxTries: Int = 5, priority: Int = 0) = JSONObject()
        .put("id", id).put("title", id).put("content", "").put("banner", "").put("cta", "go").put("url", "go://premium")
        .put("interval", interval).put("maxTries", maxTries).put("priority", priority)

    /**
     * Records that many shows of the campaign and stamps its last display time, which the interval
     * check uses.
     */
    private fun shown(id: String, times: Int) = configs.updateCampaignLastDisplayTime(id, times)

    private fun choice(): String? {
        var chosen: String? = null
        // Only the display callback records anything, so null means no campaign was chosen.
        CampaignManager(activity).findAndDisplayCampaign(KEY, { chosen = it.id }, {})
        return chosen
    }

    @Test
    fun theReadyCampaignShownLeastIsChosen() {
        campaigns(campaign("a"), campaign("b"))
        // Neither has been shown, so the tie goes to the first listed.
        assertEquals("a", choice())
        shown("a", 2)
        shown("b", 1)
        assertEquals("b", choice())
    }

    @Test
    fun intervalAndTriesHoldCampaignsBack() {
        campaigns(campaign("a", interval = 60), campaign("b", maxTries = 1))
        shown("a", 1)
        // "a" was just shown and its 60-unit interval has not passed, so only "b" is ready.
        assertEquals("b", choice())
        shown("b", 1)
        // With maxTries 1, "b" is still chosen after one show and held back only after a second,
        // so the limit bites once shows exceed maxTries.
        assertEquals("b", choice())
        shown("b", 1)
        assertEquals(null, choice())
        // With nothing ready, findAndDisplayCampaign returns false.
        assertFalse(CampaignManager(activity).findAndDisplayCampaign(KEY, {}, {}))
    }

    @Test
    fun topPriorityWinsOverFewerShows() {
        campaigns(campaign("a"), campaign("top", priority = 10))
        shown("top", 3)
        // Priority 10 beats 0 even with 3 shows against none.
        assertEquals("top", choice())
    }

    companion object {
        private const val KEY = "test_campaigns"
    }
}
