package events

/**
 * Posted when a wallpaper is chosen; [path] is an image uri or a colour as a decimal Int string.
 */
class WallpaperSelectedEvent(val path: String)
