/*
 * Reads stored instant runs through ActiveAndroid queries on InstantEntity rows: the selected ones
 * sorted by their sIndex column, the unselected ones in no set order, or every row.
 */
package indi.shinado.piping.pipes.impl.instant

import com.activeandroid.query.Select

/**
 * The stored instant runs.
 */
object InstantRunFactory {

    /** The selected ones, in their order. */
    fun getInstantRun(): List<InstantEntity> =
        Select().from(InstantEntity::class.java).where("selected = ?", true).orderBy("sIndex").execute()

    fun getUnselectedInstantRun(): List<InstantEntity> =
        Select().from(InstantEntity::class.java).where("selected = ?", false).execute()

    fun getAll(): List<InstantEntity> = Select().from(InstantEntity::class.java).execute()
}
