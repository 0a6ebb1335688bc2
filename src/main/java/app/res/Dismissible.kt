/*
 * Declares one check, canDismiss, reporting whether dismissal is allowed.
 */
package app.res

interface Dismissible {
    fun canDismiss(): Boolean
}
