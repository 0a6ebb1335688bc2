package com.ss.aris.open.console.text

/**
 * What a typed console line carries: whom to tell when it is shown, and how to type it.
 */
class AutoTypeTag(val callback: OnMessageDisplayedCallback?, val option: TypingOption)
