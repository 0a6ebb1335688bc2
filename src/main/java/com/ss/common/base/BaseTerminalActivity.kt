/*
 * Opens an activity that builds a fragment by reflection from a class name in its launch intent
 * and places it in the terminal placeholder. Back presses, menu clicks and activity results are
 * then routed to that fragment. A theme bit mask from the same intent shows, hides or recolours
 * the toolbar. The fragment is loaded before the toolbar is looked up, and the theme is applied
 * last because its helpers dereference the toolbar with !!.
 */
package com.ss.common.base

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View

import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

import com.ss.common.Logger

import hacker.world.jarvis.ai.R

/**
 * Hosts the fragment whose class name is passed in the launch intent.
 */
open class BaseTerminalActivity : BaseActivity() {

    companion object Launcher {
        fun start(
            context: Context, activityClass: Class<out BaseTerminalActivity>?,
            target: Class<out Fragment>, bundle: Bundle?,
            theme: Int
        ) {
            val intent = Intent(context, activityClass)
            // "fragment" and "theme" are the keys read back by getFragmentClassName and onCreate;
            // putExtras runs afterwards, so the same keys in bundle overwrite them.
            intent.putExtra("fragment", target.name)
            intent.putExtra("theme", theme)
            if (bundle != null) {
                intent.putExtras(bundle)
            }
            context.startActivity(intent)
        }
    }

    private var toolbar: Toolbar? = null
    /**
     * Menu resource that onPrepareOptionsMenu inflates, taken from a ThemedFragment's themeFlags;
     * 0 means the activity adds no menu of its own.
     */
    private var menuRes: Int = 0
    private var currentFragment: Fragment? = null
    val viewCache = mutableMapOf<Int, View>()

    private fun applyStatusBarTheme() {
        ActivityHelper.applyStatusBarTheme(this)
    }

    private fun applyNoToolBarTheme() {
        log("applyNoToolBarTheme")
        ActivityHelper.applyNoToolBarTheme(this)
        resetToolbarBackground()
    }

    private fun applyTheme(theme: Int) {
        log("applyTheme: $theme")

        // Each set bit runs its step, in this order: theme 4097 passes only the 4096 and 1 checks,
        // so applyStatusBarTheme runs, then resetToolbarBackground.
        if (hasFlag(1048576, theme)) {
            hideToolbar()
        }
        if (hasFlag(256, theme)) {
        }
        if (hasFlag(16, theme)) {
            applyNoToolBarTheme()
        }
        if (hasFlag(4096, theme)) {
            applyStatusBarTheme()
        }
        if (hasFlag(1, theme)) {
            resetToolbarBackground()
        }
    }

    protected fun hideToolbar() {
        log("applyNoToolBarTheme")
        toolbar!!.visibility = View.GONE
    }

    override fun log(s: String) {
        Logger.d("BaseTerminalActivity", s)
    }

    protected open fun getFragmentClassName(intent: Intent?): String {
        return intent?.getStringExtra("fragment") ?: ""
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        currentFragment?.onActivityResult(requestCode, resultCode, data)
    }

    override fun onBackPressed() {
        val fragment = currentFragment
        // Only a BaseFragment can stop the back press; when consumesBackPress returns true,
        // super.onBackPressed is skipped and the activity stays open.
        if (fragment is BaseFragment) {
            // consume this
            if (fragment.consumesBackPress()) {
                return
            }
        }
        super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val theme = intent.getIntExtra("theme", 0)
        setContentView(R.layout.activity_terminal)
        loadFragment(intent)
        toolbar = findViewById<View>(R.id.toolbar) as Toolbar
        setSupportActionBar(toolbar)
        applyTheme(theme)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            finish()
            return true
        }
        // Requires loadFragment to have succeeded; with currentFragment still null, the !! throws.
        return if (currentFragment!!.onOptionsItemSelected(item)) {
            true
        } else super.onOptionsItemSelected(item)
    }

    override fun onPrepareOptionsMenu(menu: Menu): Boolean {
        // The menu is emptied before each inflation so items do not pile up across invalidations.
        menu.clear()
        if (menuRes == 0) {
            return super.onPrepareOptionsMenu(menu)
        }
        menuInflater.inflate(menuRes, menu)
        return true
    }

    protected fun resetToolbarBackground() {
        toolbar!!.setBackgroundColor(ContextCompat.getColor(this, R.color.dim_transparent))
        findViewById<View>(R.id.terminal_placeholder)?.setPadding(0, 0, 0, 0)
    }

    protected fun loadFragment(intent: Intent) {
        val className = getFragmentClassName(intent)
        try {
            // Needs a public no-argument constructor; an empty or unknown name throws
            // ClassNotFoundException, which is only printed, leaving currentFragment null.
            val fragment = Class.forName(className).newInstance() as Fragment
            // The fragment receives all launch extras, including the "fragment" and "theme"
            // entries.
            fragment.arguments = intent.extras
            showFragment(fragment)
            currentFragment = fragment
            if (fragment is ThemedFragment) {
                menuRes = fragment.themeFlags
            }
        } catch (e: ClassNotFoundException) {
            e.printStackTrace()
        } catch (e: InstantiationException) {
            e.printStackTrace()
        } catch (e: IllegalAccessException) {
            e.printStackTrace()
        }
    }

    fun showFragment(fragment: Fragment) {
        // replace removes whatever fragment already sits in the placeholder.
        supportFragmentManager.beginTransaction().replace(R.id.terminal_placeholder, fragment)
            .commit()
    }


    private fun hasFlag(flag: Int, value: Int): Boolean {
        // True only when every bit of flag is set in value: hasFlag(16, 4112) is true, hasFlag(16,
        // 4096) false, and a zero flag is always false.
        if (flag == 0) return false
        return (flag and value) == flag
    }


}
