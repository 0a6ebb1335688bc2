/*
 * ViewPager subclass holding a rows-by-columns grid size, a list of items and an optional position
 * listener.
 */
package com.ss.views

import android.content.Context
import android.util.AttributeSet
import android.view.View

import androidx.viewpager.widget.ViewPager

import androidx.viewpager.widget.PagerAdapter as DrawerPagerAdapter

class AppDrawerView<T> : ViewPager {

    abstract class ItemAdapter<T>

    var column: Int = 3
    var row: Int = 3
    /**
     * Items per page, recomputed on each read: the default 3 by 3 gives 9.
     */
    private val pageSize: Int
        get() = row * column
    val subListAdapter = mutableListOf<T>()
    var itemPositionChangeListener: ItemPositionChangeListener? = null
    val viewCache = mutableMapOf<Int, View>()

    interface ItemPositionChangeListener {

    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    val adapter: ItemAdapter<T>?
        get() = null

    fun setAdapter(adapter: ItemAdapter<T>) {

    }

    val pagerAdapter: DrawerPagerAdapter?
        get() = null

    fun setPagerAdapter(pagerAdapter: DrawerPagerAdapter) {

    }
}
