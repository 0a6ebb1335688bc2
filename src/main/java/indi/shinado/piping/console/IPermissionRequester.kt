package indi.shinado.piping.console

/**
 * True while a permission dialog is on its way, so its pause and resume are not the user's.
 */
interface IPermissionRequester {
    fun isRequestingPermission(): Boolean
}
