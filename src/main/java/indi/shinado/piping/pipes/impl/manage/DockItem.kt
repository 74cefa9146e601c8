package indi.shinado.piping.pipes.impl.manage

import com.activeandroid.annotation.Table

/**
 * An alias kept in the dock; dock items are the rows of the alias table.
 */
@Table(name = "ScriptEntity")
class DockItem(script: String = "", name: String = "") : ScriptEntity(script, name)
