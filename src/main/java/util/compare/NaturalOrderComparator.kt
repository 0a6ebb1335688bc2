/*
 * Compares by the values' own compareTo; reversed() returns the shared reverse comparator rather
 * than wrapping this one.
 */
package util.compare

internal object NaturalOrderComparator : Comparator<Comparable<Any?>> {
    override fun compare(a: Comparable<Any?>, b: Comparable<Any?>) = a.compareTo(b)
    override fun reversed(): Comparator<Comparable<Any?>> = ReverseOrderComparator
}
