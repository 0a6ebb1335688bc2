/*
 * Checks that InternalConfigs.reset restores the default user name "root" but keeps first-use
 * records, so a hint already seen stays seen after reset.
 */
package indi.shinado.piping.config

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class InternalConfigsTest {

    private val context = RuntimeEnvironment.getApplication()

    @Test
    fun resetRestoresDefaultsButKeepsRecords() {
        val configs = InternalConfigs(context)
        configs.setUserName("neo")
        configs.isFirstTimeUsing("hint")
        configs.reset()
        assertEquals("root", configs.userName)
        assertFalse(configs.isFirstTimeUsing("hint"))
    }
}
