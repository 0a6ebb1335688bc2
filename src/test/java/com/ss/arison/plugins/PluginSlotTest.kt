/*
 * Checks how an unlock in one plugin slot spreads to the other slots over the default EventBus and
 * is recorded in PluginSlotStore. Each test places anonymous PluginBase instances that register
 * for events, triggers an unlock or posts an event, then reads the stored item ids from a new
 * store. @After unregisters every placed plugin, so a later test's posts never reach instances
 * from an earlier one.
 */
package com.ss.arison.plugins

import android.content.Context
import android.view.View
import android.view.ViewGroup
import org.robolectric.RuntimeEnvironment
import app.options.FlagPair
import com.ss.aris.open.console.Console
import org.greenrobot.eventbus.EventBus
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.lang.reflect.Proxy

@RunWith(RobolectricTestRunner::class)
class PluginSlotTest {

    private val context: Context = RuntimeEnvironment.getApplication()
    private val console = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(Console::class.java)) { _, _, _ -> null } as Console
    /**
     * Every placed plugin is kept here so release() can unregister it from the shared default bus.
     */
    private val placed = ArrayList<PluginBase>()

    /**
     * pluginId carries the slot number, and plugin carries the item id the store is expected to
     * record for that slot.
     */
    private fun place(slot: Int, id: Int) = object : PluginBase(context, console, null) {
        override fun createView(parent: ViewGroup) = View(context)
    }.apply {
        pluginId = slot
        plugin = PluginItem(id, "", false)
        registerEvents()
        placed.add(this)
    }

    /**
     * This is a getter, so each read builds a new PluginSlotStore over the context instead of
     * reusing one.
     */
    private val store get() = PluginSlotStore(context)

    @After
    fun release() = placed.forEach { it.unregisterEvents() }

    @Test
    fun purchaseUnlocksThisSlotAndTheEmptyOther() {
        val first = place(1, 10)
        place(2, 5)
        // Worked case: slot 1 holds item 10 and slot 2 holds item 5. A "purchase" unlock on slot 1
        // stores 10 for slot 1 and also 5 for slot 2.
        first.unlock("purchase")
        assertEquals(10, store.getSlot(1))
        assertEquals(5, store.getSlot(2))
    }

    @Test
    fun theOtherSlotUnlockDoesNotForward() {
        place(1, 10)
        place(2, 5).unlock("theOther")
        assertEquals(5, store.getSlot(2))
        // With the "theOther" reason only slot 2 is stored, and getSlot returns -1 for slot 1,
        // which was never stored.
        assertEquals(-1, store.getSlot(1))
    }

    @Test
    fun premiumEventUnlocksEveryPlacedSlot() {
        val first = place(1, 10)
        place(2, 5)
        // FlagPair(true) on the default bus reaches each registered plugin. Each one stores its
        // own item id and sets premium.
        EventBus.getDefault().post(FlagPair(true))
        assertEquals(10, store.getSlot(1))
        assertEquals(5, store.getSlot(2))
        assertEquals(true, first.premium)
    }

    @Test
    fun releasedPluginGetsNoUnlock() {
        val first = place(1, 10)
        // Slot 2 is unregistered before the unlock, so it receives nothing and still reads -1.
        place(2, 5).unregisterEvents()
        first.unlock("purchase")
        assertEquals(-1, store.getSlot(2))
    }
}
