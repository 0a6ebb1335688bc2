package com.ss.arison.result.horizontal

import android.content.Context
import android.view.ViewGroup
import hacker.world.jarvis.ai.R

/**
 * A small icon beside the name.
 */
class CompactResultTextView(context: Context, parent: ViewGroup) :
    BaseResultTextView(context, parent, R.layout.item_result_compact)
