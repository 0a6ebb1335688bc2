/*
 * Shows a hint layout and finishes when its root view is tapped; start launches it from any
 * Context.
 */
package com.ss.arison.a3is

import hacker.world.jarvis.ai.R.layout as LayoutIds
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import app.res.ViewIds

class EnableNotificationHintActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(LayoutIds.activity_enable_notification_hint)
        findViewById<View>(ViewIds.root).setOnClickListener { finish() }
    }

    companion object EnableHintLauncher {
        fun start(context: Context) {
            // It is started from the application context, which needs FLAG_ACTIVITY_NEW_TASK to
            // launch an activity.
            context.applicationContext.startActivity(
                Intent(
                    context,
                    EnableNotificationHintActivity::class.java
                ).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            )
        }
    }
}
