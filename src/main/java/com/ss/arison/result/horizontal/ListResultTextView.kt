package com.ss.arison.result.horizontal

import android.content.Context
import android.view.ViewGroup
import hacker.world.jarvis.ai.R

/**
 * A result as a line of text.
 */
class ListResultTextView(context: Context, parent: ViewGroup) :
    BaseResultTextView(context, parent, R.layout.item_result_list)
