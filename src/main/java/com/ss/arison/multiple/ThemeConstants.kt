/*
 * Declares an empty ThemeConstants class with no members or behavior.
 */
package com.ss.arison.multiple

class ThemeConstants
