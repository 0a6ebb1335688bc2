/*
 * Shows one image whose source is given at construction. createView inflates the ImageView from
 * the host context and then loads the source into it, so imageView is assigned before loadImage
 * reads it.
 */
package app.console.plugin

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import hacker.world.jarvis.ai.R.layout as LayoutIds
import com.ss.aris.open.console.Console
import com.ss.common.WrapImageLoader
import com.ss.arison.plugins.PluginBase

class ImagePlugin(
	context: Context, console: Console, parent: ViewGroup?,
	private val imageSource: String
) : PluginBase(context, console, parent) {
	lateinit var imageView: ImageView
	
	private fun loadImage(source: String) {
		if (source.startsWith(SCHEME_DRAWABLE)) {
			var drawableId = -1
			try {
				drawableId = source.replace(SCHEME_DRAWABLE, "").toInt()
			} catch (e1: Exception) {
				// When the text after the scheme is not a number, it is looked up by name among
				// the host package's drawables.
				drawableId = resolveDrawableId(source.replace(SCHEME_DRAWABLE, ""))
			}

			imageView.setImageResource(drawableId)
			return
		}
		
		WrapImageLoader.getInstance().displayImage(source, imageView)
	}
	
	/**
	 * Returns -1 only when getIdentifier throws; otherwise its result is passed through.
	 */
	private fun resolveDrawableId(name: String): Int {
		try {
			return hostContext.resources.getIdentifier(name, "drawable", hostContext.packageName)
		} catch (e: Exception) {
		}
		return -1
	}
	
	companion object {
		private const val SCHEME_DRAWABLE = "drawable://"
	}
	
	override fun createView(parent: ViewGroup): View {
		imageView = LayoutInflater.from(hostContext).inflate(LayoutIds.layout_plugin_image, parent, false) as ImageView
		loadImage(imageSource)
		return imageView
	}
}
