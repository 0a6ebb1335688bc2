/*
 * A RewardedListener whose result type is fixed to Unit.
 */
package reflection

interface UnitFunction<V> : RewardedListener<Unit>
