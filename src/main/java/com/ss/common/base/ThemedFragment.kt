package com.ss.common.base

import androidx.fragment.app.Fragment

/**
 * A fragment that BaseTerminalActivity asks for its flags after loading it.
 */
abstract class ThemedFragment : Fragment() {
    abstract val themeFlags: Int
}
