package indi.shinado.piping.pipes.impl.action

import android.app.Activity
import android.content.pm.ActivityInfo
import hacker.world.jarvis.ai.R.drawable as DrawableRes
import ads.logging.AnalyticsManager
import com.ss.aris.open.pipes.action.SimpleActionPipe
import com.ss.aris.open.pipes.entity.Pipe

/**
 * When executed, this action logs an analytics event and then switches the host screen to
 * landscape.
 */
class CarModePipe(resultToDisplay: Int) : SimpleActionPipe(resultToDisplay) {

    override fun doExecute(rs: Pipe?, callback: OutputCallback?) {
        AnalyticsManager.sendEventWithLabel(context, "landscape", "carmode")
        (context as Activity).requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
    }

    override fun getDisplayName(): String {
        return "car mode"
    }

    override fun resolveDefaultIcon(rs: Pipe?): Int {
        return DrawableRes.ic_car_mode
    }

}
