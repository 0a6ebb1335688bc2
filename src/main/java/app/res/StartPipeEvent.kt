package app.res

/**
 * Asks the home terminal to start the default pipe of the base pipe with this id.
 */
class StartPipeEvent(val id: Int)
