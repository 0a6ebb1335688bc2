package config

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ConfigStoreTest {

    private fun store() = ConfigStore(RuntimeEnvironment.getApplication())

    @Test
    fun settingsWrittenAreReadBackByANewInstance() {
        store().setVIP(true)
        store().acceptPolicies()
        store().setWallpaper("some.pkg", "file://wall.png")
        assertTrue(store().isVip())
        assertTrue(store().isPremium())
        assertTrue(store().isPolicyAccepted)
        assertEquals("file://wall.png", store().getWallpaper("some.pkg"))
    }

    @Test
    fun nothingStoredMeansNotPremiumAndNoPolicyAccepted() {
        assertFalse(store().isPremium())
        assertFalse(store().isPolicyAccepted)
        assertNull(store().getBackgroundUrl("some.pkg"))
        assertEquals(0, store().localPoints())
    }

    @Test
    fun firstTimeFlagIsTrueOnce() {
        assertTrue(store().isFirstTimeUsing("tutorial_select_theme"))
        assertFalse(store().isFirstTimeUsing("tutorial_select_theme"))
    }
}
