package events

/**
 * Posted after a theme is applied. [themeName] carries the apply method ("free" etc.) and
 * [hubType] the theme's preview, as ThemeApplier posts them.
 */
class ThemeAppliedEvent(val themeName: String, val hubType: String)
