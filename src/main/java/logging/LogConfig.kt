package logging

/**
 * Logging switch of the logging module.
 */
object LogConfig {
    @JvmField
    var shouldLog = false
}
