package reflection

/**
 * Indicates the type of accessibility (public, internal, private, etc.)
 */
enum class Visibility {
    /**
     * Ordinal values follow this declaration order, so reordering changes them.
     */
    PUBLIC,
    PROTECTED,
    INTERNAL,
    PRIVATE
}
