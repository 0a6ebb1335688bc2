package config

import org.json.JSONArray
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class RemoteConfigTest {

    @Test
    fun shippedDefaultsAreReadByKey() {
        val plugins = JSONArray(RemoteConfig().getString(RemoteConfig.pluginsKey()))
        assertEquals(32, plugins.getJSONObject(0).getInt("id"))
        assertTrue(RemoteConfig().getBoolean(RemoteConfig.bootTextKey()))
    }

    @Test
    fun missingKeyFallsBack() {
        val config = RemoteConfig()
        assertFalse(config.getBoolean(RemoteConfig.updateKey()))
        assertEquals("", config.getString("no_such_key"))
        assertTrue(config.getBooleanOrDefault(RuntimeEnvironment.getApplication(), "load_more_enabled", true))
    }
}
