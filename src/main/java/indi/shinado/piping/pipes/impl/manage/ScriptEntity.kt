package indi.shinado.piping.pipes.impl.manage

import com.activeandroid.Model
import com.activeandroid.annotation.Column
import com.activeandroid.annotation.Table
import com.activeandroid.query.Select

/**
 * A stored alias: a script under a name of the user's, at a place (index) in the folder.
 */
@Table(name = "ScriptEntity")
class ScriptEntity() : Model() {

    @Column(name = "script")
    var script: String = ""

    @Column(name = "name")
    var name: String = ""

    @Column(name = "searchable")
    var isSearchable: Boolean = true

    @Column(name = "hasResult")
    var hasResult: Boolean = false

    @Column(name = "donotClearResults")
    var donotClearResults: Boolean = false

    @Column(name = "sIndex")
    var index: Int = 0

    constructor(script: String, name: String) : this() {
        this.script = script
        this.name = name
    }

    companion object {
        /** All aliases, in folder order. */
        fun all(): List<ScriptEntity> = Select().from(ScriptEntity::class.java).orderBy("sIndex").execute()

        fun find(script: String): List<ScriptEntity> =
            Select().from(ScriptEntity::class.java).where("script = ?", script).execute()

        /** Moves the alias with this script to the index. */
        fun update(script: String, index: Int) {
            for (entity in find(script)) {
                entity.index = index
                entity.save()
            }
        }
    }
}
