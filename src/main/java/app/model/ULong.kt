package app.model

@Suppress("INLINE_CLASS_IN_API")
public inline class ULong @PublishedApi internal constructor(
    @PublishedApi
    internal val data: Long
) : Comparable<ULong> {

    /**
     * Compares as unsigned, so a negative data value sorts above every non-negative one.
     */
    override inline fun compareTo(other: ULong): Int = compareUnsigned(this.data, other.data)

    /**
     * Returns a string representation of this value in ***unsigned*** decimal form.
     */
    public override fun toString(): String = ulongToString(data)

    companion object {
    }
}
