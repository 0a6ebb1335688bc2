/*
 * Checks how Theme2 rows are saved and ordered. Saving a theme again under an existing id replaces
 * its row instead of adding one. Themes compare newest updatedAt first, and themes with the same
 * time stay distinct. theme() builds a Theme2 from the JSON fields its constructor reads.
 */
package com.ss.berris.themes

import assets.AssetsHelper
import com.activeandroid.query.Select
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.util.TreeSet

@RunWith(RobolectricTestRunner::class)
class Theme2Test {

    private fun theme(id: Int, configs: String, updatedAt: String) = Theme2(
        JSONObject().put("cId", id).put("cPreview", "$id.webp").put("cConfigs", configs)
            .put("cPackageName", "pkg").put("updatedAt", updatedAt).put("minVersion", 1)
    )

    @Test
    fun shippedThemesSavedAgainFromTheCloudAreListedOnceEach() {
        val shipped = JSONArray(AssetsHelper.readAsset(RuntimeEnvironment.getApplication(), "themes.json"))
        (0 until shipped.length()).forEach { Theme2(shipped.getJSONObject(it)).save() }
        // Id 1 is saved again with new configs and a later updatedAt.
        theme(1, "{\"textSize\":12}", "2024-04-01T10:00:00Z").save()

        val stored = Select().from(Theme2::class.java).orderBy("sId").execute<Theme2>()
        // After the shipped themes and the resave there are exactly three rows, ids 1 to 3, and id
        // 1 now holds the new configs.
        assertEquals(listOf(1, 2, 3), stored.map { it.sId })
        assertEquals("{\"textSize\":12}", stored[0].configs)
    }

    @Test
    fun themesUpdatedInTheSameSecondAreBothListedNewestFirst() {
        // Worked case: 3 and 4 share an updatedAt and 5 is a day later. The TreeSet keeps all
        // three, which shows compareTo does not return 0 for 3 and 4. The order is 5 first, then 3
        // before 4.
        val listed = TreeSet(listOf(
            theme(3, "{}", "2024-03-01T10:00:00Z"), theme(4, "{}", "2024-03-01T10:00:00Z"),
            theme(5, "{}", "2024-03-02T10:00:00Z")
        ))
        assertEquals(listOf(5, 3, 4), listed.map { it.sId })
    }
}
