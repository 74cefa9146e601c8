package indi.shinado.piping.pipes.impl.manage

import com.activeandroid.Model
import com.activeandroid.annotation.Column
import com.activeandroid.annotation.Table
import com.activeandroid.query.Select

/**
 * A stored alias: the script of the pipe it stands for, the name shown and its place (cIndex).
 */
@Table(name = "ScriptEntity")
open class ScriptEntity(
    @Column(name = "script") var script: String = "",
    @Column(name = "name") var name: String = ""
) : Model() {

    /**
     * AliasPipe.getAllItems orders the aliases by this column.
     */
    @Column(name = "cIndex")
    var index: Int = 0

    @Column(name = "donotClearResults")
    var donotClearResults: Boolean = false

    @Column(name = "hasResult")
    var hasResult: Boolean = false

    companion object {
        /** Moves the alias with this script to a new place. */
        @JvmStatic
        fun update(script: String, index: Int) {
            // Moves only the first row with this script. An unknown script changes nothing.
            Select().from(ScriptEntity::class.java).where("script = ?", script)
                .executeSingle<ScriptEntity>()
                ?.apply {
                    this.index = index
                    save()
                }
        }
    }
}
