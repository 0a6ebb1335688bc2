package app.launcher

/**
 * Posted when the typing window changes.
 */
class TypingWindowChangeEvent
