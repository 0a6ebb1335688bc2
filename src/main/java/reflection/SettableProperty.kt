/*
 * Adds a setter, which is a one-argument function returning Unit.
 */
package reflection

interface SettableProperty<V> : EventLogger<V>, PlacementChecker {

    val setter: SkuCatalog<V>

    interface SkuCatalog<V> : UnitFunction<V>, Function1<V, Unit>
}
