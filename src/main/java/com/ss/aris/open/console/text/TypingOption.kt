package com.ss.aris.open.console.text

/**
 * How a console line is typed out; a color of 0 means the console's text color.
 */
class TypingOption(var color: Int = 0)
