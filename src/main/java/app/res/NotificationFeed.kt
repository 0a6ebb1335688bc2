package app.res

import app.feedad.FeedAdActivity

/**
 * The notification feed layer of the home chain, between the feed ad and the theme preview.
 */
abstract class NotificationFeed : FeedAdActivity()
