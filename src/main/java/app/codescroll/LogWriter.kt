/*
 * Declares a sink that can be cleared and that takes debug and error text.
 */
package app.codescroll

interface LogWriter {
 fun clear()
 fun debug(text: String)
 fun error(text: String)
}
