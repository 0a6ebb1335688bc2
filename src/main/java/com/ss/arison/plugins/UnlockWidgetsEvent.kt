package com.ss.arison.plugins

/**
 * Posted when the widgets are unlocked by a purchase.
 */
class UnlockWidgetsEvent
