/*
 * Animates a red outline that opens from a small centred box to the full view. It first widens
 * until its left edge reaches 1 px, then grows in height, and it plays an expand sound as it
 * begins unless AppInfo.isSoundDisabled() returns true. As in the line view, start defers itself
 * through onReady until the first onLayout, because beginAnimation needs the measured size. onDraw
 * drives each step and re-invalidates through the expand and shrink helpers, and the callback
 * fires once when growth ends. The SoundPool from the last start is released before a new one is
 * made and again on detach.
 */
package com.ss.views

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.media.AudioAttributes
import android.media.AudioManager
import android.media.SoundPool
import android.util.AttributeSet
import android.util.Log
import android.view.View
import info.AppInfo
import hacker.world.jarvis.ai.R.raw as Sounds

class TerminalWindowView(context: Context, attributeSet: AttributeSet) : View(context, attributeSet) {

	private var debugEnabled: Boolean = true
	private var heightRatio: Float = 0.05F
	private var widthRatio: Float = 0.6F
	private var durationMs: Long = 1000L

	private val strokePaint: Paint = Paint()
	private val bounds: RectF = RectF()

	private var stepY: Float = 0F
	private var stepX: Float = 0F

	private var laidOut: Boolean = false
	private var expanding: Boolean = false
	private var shrinking: Boolean = false
	private var finished: Boolean = false

	private var cornerRadius: Float = 0F

	private var onFinished: () -> Unit = {}
	private var onReady: () -> Unit = {}

	private var activeSoundPool: SoundPool? = null

	init {
		strokePaint.color = Color.RED
		strokePaint.style = Paint.Style.STROKE
		strokePaint.strokeWidth = 4F
	}

	private fun expandHeight() {
		bounds.set(
			bounds.left,
			bounds.top - stepY,
			bounds.right,
			bounds.bottom + stepY
		)

		invalidate()
	}

	private fun expandWidth() {
		bounds.set(
			bounds.left - stepX,
			bounds.top,
			bounds.right + stepX,
			bounds.bottom
		)

		invalidate()
	}

	private fun log(message: String) {
		// The hash code tells instances apart in the log.
		if (debugEnabled) Log.d("TerminalConsoleView${'@'}${hashCode()}", message)
	}

	private fun shrinkHeight() {
		bounds.set(
			bounds.left,
			bounds.top + stepY,
			bounds.right,
			bounds.bottom - stepY
		)

		invalidate()
	}

	private fun shrinkWidth() {
		bounds.set(
			bounds.left + stepX,
			bounds.top,
			bounds.right - stepX,
			bounds.bottom
		)

		invalidate()
	}

	private fun beginAnimation(animated: Boolean) {
		// Example for a 1000 by 2000 view: the start box spans x 200..800 and y 950..1050. With 25
		// steps (1000 / 40, integer division), stepX is 8 and stepY is 38, so the width finishes
		// in 25 frames and the height in about 25 more.
		val targetWidth = width * widthRatio
		val targetHeight = height * heightRatio
		val leftTmp = (width - targetWidth) / 2F
		val rightMost = width - leftTmp
		val topTmp = (height - targetHeight) / 2F
		val topMost = height - topTmp

		stepY = topTmp / (durationMs / 40)
		stepX = leftTmp / (durationMs / 40)

		bounds.set(leftTmp, topTmp, rightMost, topMost)

		invalidate()

		if (animated) {
			activeSoundPool?.release()
			val soundPool: SoundPool =
				if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
					SoundPool.Builder()
						.setMaxStreams(4)
						.setAudioAttributes(
							AudioAttributes.Builder()
								.setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
								.setUsage(AudioAttributes.USAGE_MEDIA)
								.build()
						)
						.build()
				}
				else {
					SoundPool(5, AudioManager.STREAM_MUSIC, 1)
				}

			activeSoundPool = soundPool
			soundPool.load(context, Sounds.expand, 1)
			// Playback waits for the load-complete listener because load returns before the sample
			// is ready.
			soundPool.setOnLoadCompleteListener { _, sampleId, _ ->
				soundPool.play(sampleId, 1F, 1F, 1, 0, 1F)
			}
		}
	}

	fun start(animated: Boolean, callback: () -> Unit = {}) {
		if (laidOut) {
			log("start and view is created: $expanding")
			// A second start during expansion is ignored, along with its callback.
			if (!expanding) {
				expanding = true
				onFinished = callback
				log("start animation??? $expanding")

				beginAnimation(animated && !AppInfo.isSoundDisabled())
			}
		}
		else {
			log("start but view not created: $expanding")
			// Retry once the first layout pass has happened
			onReady = {
				start(animated, callback)
			}
		}
	}

	override fun onDraw(canvas: Canvas?) {
		super.onDraw(canvas)

		canvas?.drawRoundRect(bounds, cornerRadius, cornerRadius, strokePaint)

		log("onDraw: $expanding, $bounds")

		if (expanding) {
			if (bounds.left > 1F) {
				expandWidth()

				log("expanding width...")
			}
			else if (bounds.top > 1F) {
				expandHeight()

				log("expanding height...")
			}
			else {
				expanding = false
				finished = true
				onFinished()
				onFinished = {}

				log("finished")
			}
		}
		else if (shrinking) {
			// Shrinking reverses the order: width first, until left reaches the horizontal centre,
			// then height.
			if (bounds.left < width / 2) {
				shrinkWidth()

				log("shrinking width...")
			}
			else if (bounds.top < height / 2) {
				shrinkHeight()

				log("shrinking height...")
			}
			else {
				expanding = false
				finished = true
				onFinished()
				onFinished = {}

				log("finished")
			}
		}
	}

	override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
		super.onLayout(changed, left, top, right, bottom)

		if (!laidOut) {
			laidOut = true
			onReady()
		}
		else if (finished) {
			// Once finished, later layouts snap the outline to the view's new full size.
			bounds.left = 0F
			bounds.top = 0F
			bounds.right = width.toFloat()
			bounds.bottom = height.toFloat()
		}
	}

	fun setColor(color: Int) {
		strokePaint.color = color
		invalidate()
	}

	override fun onDetachedFromWindow() {
		super.onDetachedFromWindow()
		// Releasing here frees the audio resources held by the last SoundPool when the view leaves
		// the window.
		activeSoundPool?.release()
		activeSoundPool = null
	}
}
