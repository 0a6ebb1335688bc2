// Stand-in for LeanCloud's LCQuery (its server can't be had here): answers queries on the local
// store (LCStore) with the server's rules: conditions on a key, or/and of whole queries, order,
// and a limit of 100 unless set. Finding runs on subscription, on the caller's thread.
package cn.leancloud

import io.reactivex.Observable
import org.json.JSONObject
import java.util.Date

class LCQuery<T : LCObject>(val className: String) {
    private class Condition(val key: String, val op: String, val value: Any?)

    private val conditions = mutableListOf<Condition>()
    private var children: Collection<LCQuery<T>> = emptyList()
    private var anyChild = false
    private var limit = 100
    private var descendingKey: String? = null

    private fun where(key: String, op: String, value: Any?) = apply { conditions.add(Condition(key, op, value)) }

    fun whereEqualTo(key: String, value: Any?) = where(key, "=", value)

    fun whereNotEqualTo(key: String, value: Any?) = where(key, "!=", value)

    fun whereGreaterThan(key: String, value: Any?) = where(key, ">", value)

    fun whereLessThan(key: String, value: Any?) = where(key, "<", value)

    /** Rows whose string value contains a match of the regular expression. */
    fun whereMatches(key: String, regex: String) = where(key, "~", Regex(regex))

    fun limit(limit: Int) = apply { this.limit = limit }

    fun orderByDescending(key: String) = apply { descendingKey = key }

    @Suppress("UNCHECKED_CAST")
    fun findInBackground(): Observable<List<T>> = Observable.fromCallable {
        var rows = LCStore.rows(className).filter { matches(it) }
        descendingKey?.let { key -> rows = rows.sortedWith { a, b -> compare(value(b, key), value(a, key)) ?: 0 } }
        rows.take(limit).map { LCObject(className, it) as T }
    }

    private fun value(row: JSONObject, key: String) = LCStore.decode(row.opt(key))

    private fun matches(row: JSONObject): Boolean = conditions.all { c ->
        val v = value(row, c.key)
        when (c.op) {
            "=" -> same(v, c.value)
            "!=" -> !same(v, c.value)
            ">" -> (compare(v, c.value) ?: 0) > 0
            "<" -> (compare(v, c.value) ?: 0) < 0
            else -> v is String && (c.value as Regex).containsMatchIn(v)
        }
    } && (children.isEmpty() || if (anyChild) children.any { it.matches(row) } else children.all { it.matches(row) })

    private fun same(a: Any?, b: Any?): Boolean = if (a is LCObject && b is LCObject) a.objectId == b.objectId
        else compare(a, b)?.let { it == 0 } ?: (a == b)

    /** Numbers by value, dates by time, strings by text; null when the two can't be ordered. */
    private fun compare(a: Any?, b: Any?): Int? = when {
        a is Number && b is Number -> a.toDouble().compareTo(b.toDouble())
        a is Date && b is Date -> a.compareTo(b)
        a is String && b is String -> a.compareTo(b)
        else -> null
    }

    companion object {
        @JvmStatic
        fun <T : LCObject> getQuery(className: String) = LCQuery<T>(className)

        @JvmStatic
        fun <T : LCObject> or(queries: Collection<LCQuery<T>>) = combine(queries, true)

        @JvmStatic
        fun <T : LCObject> and(queries: Collection<LCQuery<T>>) = combine(queries, false)

        private fun <T : LCObject> combine(queries: Collection<LCQuery<T>>, any: Boolean) =
            LCQuery<T>(queries.first().className).apply { children = queries.toList(); anyChild = any }
    }
}
