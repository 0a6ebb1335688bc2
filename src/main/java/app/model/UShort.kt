/*
 * Unsigned 16-bit value stored in a Short, compared and printed as 0 to 65535.
 */
package app.model

@Suppress("INLINE_CLASS_IN_API")
public inline class UShort @PublishedApi internal constructor(
    @PublishedApi
    internal val data: Short
) : Comparable<UShort> {

    /**
     * Masking maps -1 to 65535, so it sorts above 1.
     */
    override public inline operator fun compareTo(other: UShort): Int = data.toInt().and(0xFFFF).compareTo(other.data.toInt().and(0xFFFF))

    public override fun toString(): String = (data.toInt() and 0xFFFF).toString()

    companion object {
    }
}
