package app.res

/**
 * Asks the home terminal to start a pipe.
 */
class StartPipeEvent
