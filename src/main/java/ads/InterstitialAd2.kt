/*
 * Declares a full-screen ad that loads for a unit id, reports load results to a LoadListener and
 * show events to a Lifecycle, and returns an integer code from show().
 */
package ads

import android.content.Context

interface InterstitialAd2 {

  interface LoadListener {
    fun onLoaded(ad: InterstitialAd2)
    fun onError(message: String)
  }

  interface Lifecycle {
    fun onShown(ad: InterstitialAd2)
    fun onDismissed()
    fun onClicked(ad: InterstitialAd2)
  }

  /** What show() returns. */
  object ShowResult {
    fun shown() = 1
    fun notReady() = 2
    fun failed() = 3
    fun skipped() = 4
  }

  companion object Sizes {
    val typeNone = 0
    val typeOne = 1
    val typeTwo = 2
    val typeThree = 3
    /**
     * These two values are the ones Setting and WidthDialog label as match parent and wrap
     * content.
     */
    val matchParent = -1
    val wrapContent = -2
  }

  fun load(context: Context, unitId: String)

  fun isReady(): Boolean

  fun show(lifecycle: Lifecycle?): Int

  fun setListener(listener: LoadListener?)

  fun destroy()
}
