/*
 * Provides a null-aware comparison and a shared natural-order comparator.
 */
package util.compare

object Comparables {
    @Suppress("UNCHECKED_CAST")
    fun <T : Comparable<*>> compareNullable(a: T?, b: T?): Int {
        // The same reference, including both null, compares equal; null sorts before any value.
        if (a === b) return 0
        if (a == null) return -1
        if (b == null) return 1
        a as Comparable<Any>
        return a.compareTo(b)
    }

    @Suppress("UNCHECKED_CAST")
    fun <T : Comparable<T>> naturalOrder(): Comparator<T> = NaturalOrderComparator as Comparator<T>
}
