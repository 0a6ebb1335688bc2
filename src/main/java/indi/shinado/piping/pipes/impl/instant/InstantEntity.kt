package indi.shinado.piping.pipes.impl.instant

import com.activeandroid.Model
import com.activeandroid.annotation.Column
import com.activeandroid.annotation.Table

/**
 * An instant run: a script whose target gets the typed text, e.g. "pipe://id=4/exe=...q%3D%24s",
 * offered as displayName with "$s" replaced by that text. Selected ones are offered, in index order.
 */
@Table(name = "InstantEntity")
class InstantEntity() : Model() {

    @Column(name = "sId")
    var sId: Int = 0

    @Column(name = "exe")
    var executable: String = ""

    @Column(name = "name")
    var name: String = ""

    @Column(name = "description")
    var desc: String = ""

    @Column(name = "displayName")
    var displayName: String = ""

    @Column(name = "selected")
    var selected: Boolean = false

    @Column(name = "sIndex")
    var index: Int = 0

    constructor(sId: Int, executable: String, name: String, desc: String, displayName: String) : this() {
        this.sId = sId
        this.executable = executable
        this.name = name
        this.desc = desc
        this.displayName = displayName
    }

    constructor(executable: String, name: String, desc: String, displayName: String) : this(0, executable, name, desc, displayName)

    fun select(index: Int) {
        selected = true
        this.index = index
        save()
    }

    fun deselect() {
        selected = false
        save()
    }

    fun swapIndex(other: InstantEntity?) {
        other ?: return
        val i = index
        index = other.index
        other.index = i
        save()
        other.save()
    }

    /** The same script is the same instant run. */
    override fun equals(other: Any?) = other is InstantEntity && other.executable == executable

    override fun hashCode() = executable.hashCode()
}
