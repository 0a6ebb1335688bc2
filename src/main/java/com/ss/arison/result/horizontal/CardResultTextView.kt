package com.ss.arison.result.horizontal

import android.content.Context
import android.view.ViewGroup
import hacker.world.jarvis.ai.R

/**
 * The icon above the name, in a box.
 */
class CardResultTextView(context: Context, parent: ViewGroup) :
    BaseResultTextView(context, parent, R.layout.item_result_card)
