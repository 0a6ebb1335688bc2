/*
 * Shows a background popup menu anchored to a view and routes its choices to an IBackground. The
 * change item opens the console's background picker and passes the chosen url on. The clear item
 * passes an empty path.
 */
package com.ss.aris.open.widget

import android.content.Context
import android.view.View
import androidx.appcompat.widget.PopupMenu
import hacker.world.jarvis.ai.R.menu as MenuResources
import app.res.ViewIds
import com.ss.aris.open.console.Console
import indi.shinado.piping.bridge.IConfigBridge

class BackgroundHelper(val context: Context, val console: Console) {

    fun displayMenu(iBackground: IBackground, view: View) : PopupMenu {
        val popup = PopupMenu(context, view)
        popup.menuInflater.inflate(MenuResources.menu_background_general, popup.menu)
        popup.setOnMenuItemClickListener{
            val id = it.itemId
            if(id == ViewIds.change){
                pickImage(iBackground)
            }else if(id == ViewIds.clear){
                iBackground.updateBackground("")
            }
            // Returning false reports the item click as not handled.
            false
        }

        popup.show()

        return popup
    }

    /**
     * The console must also implement IConfigBridge, or this cast throws.
     */
    fun pickImage(iBackground: IBackground){
        (console as IConfigBridge).selectBackground(""){ url ->
            iBackground.updateBackground(url)
        }
    }
}
