/*
 * Shows one of two hint layouts, chosen by the firstTime extra, and finishes when its root view is
 * tapped. start sets that extra and launches the activity.
 */
package com.ss.arison.a3is

import hacker.world.jarvis.ai.R.layout as LayoutIds
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import app.res.ViewIds

class SetHomeHintActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // A missing extra defaults to false, which picks activity_set_home_hint; true picks
        // activity_set_home_hint2.
        val firstTime = intent.getBooleanExtra("firstTime", false)

        if (firstTime) {
            setContentView(LayoutIds.activity_set_home_hint2)
        } else {
            setContentView(LayoutIds.activity_set_home_hint)
        }

        findViewById<View>(ViewIds.root).setOnClickListener { finish() }
    }

    companion object SetHomeHintLauncher {
        fun start(context: Context, firstTime: Boolean) {
            // The application context is used, so FLAG_ACTIVITY_NEW_TASK is required.
            context.applicationContext.startActivity(
                Intent(
                    context,
                    SetHomeHintActivity::class.java
                ).putExtra("firstTime", firstTime).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            )
        }
    }
}
