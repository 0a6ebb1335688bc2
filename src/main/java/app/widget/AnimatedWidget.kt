package app.widget

/**
 * Marks a widget that starts at once, without waiting for the input method to show.
 */
interface AnimatedWidget
