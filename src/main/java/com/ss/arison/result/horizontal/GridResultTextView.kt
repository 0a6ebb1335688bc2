package com.ss.arison.result.horizontal

import android.content.Context
import android.view.ViewGroup
import hacker.world.jarvis.ai.R

/**
 * A grid cell: the icon above the name.
 */
class GridResultTextView(context: Context, parent: ViewGroup) :
    BaseResultTextView(context, parent, R.layout.item_result_grid)
