/*
 * Hands off straight to the configurations screen, then finishes at once so it stays off the back
 * stack.
 */
package com.ss.berris.configs

import android.os.Bundle
import com.ss.common.base.BaseActivity
import settings.ConfigurationsFragment

class ConfigActivity : BaseActivity() {
    
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ConfigurationsFragment.start(this)
        finish()
    }
}
