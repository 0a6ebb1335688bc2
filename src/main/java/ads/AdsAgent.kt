/*
 * Declares an ad source that is initialised with a context and unit id, loads, builds and resizes
 * its view, reports load results to a Listener, and is destroyed.
 */
package ads

import android.content.Context
import android.view.View
import android.view.ViewGroup

interface AdsAgent {
  interface Listener {
    fun onLoaded(agent: AdsAgent?)
    fun onError(agent: AdsAgent?, message: String?)
  }

  fun init(context: Context, unitId: String)
  fun load()
  fun createView(context: Context, container: ViewGroup?, layoutRes: Int, removeExisting: () -> Unit): View
  fun setListener(listener: Listener?)
  fun adjustView(container: View, width: Int)
  fun destroy()
}
