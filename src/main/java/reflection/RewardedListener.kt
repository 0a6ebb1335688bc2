/*
 * A callable that is also a Function, exposing flags for suspend, operator, infix, external and
 * inline.
 */
package reflection

interface RewardedListener<R> : CallableMember<R>, Function<R> {
    override val isSuspend: Boolean
    val isOperator: Boolean
    val isInfix: Boolean
    val isExternal: Boolean
    val isInline: Boolean
}
