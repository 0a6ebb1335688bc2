package indi.shinado.piping.account

/**
 * Asks the home screen to open the login page.
 */
class LoginRequestEvent
