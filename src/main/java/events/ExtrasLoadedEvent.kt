package events

import org.json.JSONObject

/**
 * Posted when a theme's "extras" object is read.
 */
class ExtrasLoadedEvent(val extras: JSONObject)
