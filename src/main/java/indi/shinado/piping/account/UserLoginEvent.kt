package indi.shinado.piping.account

/**
 * Posted when a login ends: the account signed in, or null when the login page closed without one.
 */
class UserLoginEvent(val user: UserInfo?)
