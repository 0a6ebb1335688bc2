/*
 * Displays a fixed block of code text in a single text view that scrolls while the plugin runs.
 * The view is inflated once in init and returned by createView, so it already carries the
 * console's typeface before the terminal is ready. onTerminalReady loads the text and starts it,
 * pausePlugin and resumePlugin stop and start it, and unregisterEvents releases it.
 */
package app.console.plugin

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import hacker.world.jarvis.ai.R.layout as LayoutIds
import com.ss.aris.open.console.Console
import com.ss.aris.open.console.impl.AdvanceConsole
import com.ss.arison.pipes.coding.CodingView
import com.ss.arison.plugins.PluginBase
import androidx.core.graphics.ColorUtils

class EncryptedCodingPlugin(context: Context, console: Console, parent: ViewGroup?) : PluginBase(context, console, parent) {
	private val encryptionText: String =
		"structgroup_infoinit_groups = {.usage = ATOMIC_INIT(2)\n};\nstructgroup_info * groups_alloc(intgidsetsize) {\n  structgroup_info * group_info;\n  intnblocks;\n  inti;\n  nblocks = (gidsetsize + NGROUPS_PER_BLOCK - 1) / NGROUPS_PER_BLOCK;\n  /*Makesurewealwaysallocateatleastoneindirectblockpointer*/\n  nblocks = nblocks ? : 1;\n  group_info = kmalloc(sizeof( * group_info) + nblocks * sizeof(gid_t * ), GFP_USER);\n  if (!group_info)\n    return NULL;  group_info - > ngroups = gidsetsize;\n  group_info - > nblocks = nblocks;\n  atomic_set( & group_info - > usage, 1);\n  if (gidsetsize <= NGROUPS_SMALL)\n    group_info - > blocks[0] = group_info - > small_block;\n  else {\n    for (i = 0; i < nblocks; i++) {\n      gid_t * b;\n      b = (void * ) __get_free_page(GFP_USER);\n      if (!b)\n        gotoout_undo_partial_alloc;\n      group_info - > blocks[i] = b;\n    }\n  }\n  returngroup_info;\n  out_undo_partial_alloc:\n    while (--i >= 0) {\n      free_page((unsignedlong) group_info - > blocks[i]);\n    }\n  kfree(group_info);\n  returnNULL;\n}\n"
	private val codingView: CodingView
	
	init {
		// Inflated here rather than in createView, so the one instance is set up early;
		// attachToRoot is false, so it is not added to parent at this point.
		codingView = LayoutInflater.from(context).inflate(LayoutIds.layout_plugin_coding, parent, false) as CodingView
		// The cast requires console to be an AdvanceConsole; any other Console throws
		// ClassCastException here.
		codingView.setTypeface((console as AdvanceConsole).typeface)
	}
	
	override fun onTerminalReady() {
		super.onTerminalReady()
		codingView.setText(encryptionText)
		codingView.start()
	}
	
	/**
	 * Fixed label returned as this plugin's tag.
	 */
	override fun createTag(): String {
		return "system encryption"
	}
	
	override fun unregisterEvents() {
		super.unregisterEvents()
		codingView.release()
	}
	
	override fun pausePlugin() {
		super.pausePlugin()
		codingView.stop()
	}
	
	override fun resumePlugin() {
		super.resumePlugin()
		codingView.start()
	}
	
	override fun setLevel(level: Int) {
		super.setLevel(level)
		// Keeps the level's RGB but sets alpha to 136 of 255, about 53% opacity, so the code text
		// is dimmer than the theme color.
		codingView.setTextColor(ColorUtils.setAlphaComponent(level, 136))
	}
	
	override fun createView(parent: ViewGroup): View {
		return codingView
	}
}
