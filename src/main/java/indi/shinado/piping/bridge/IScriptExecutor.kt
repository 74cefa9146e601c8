package indi.shinado.piping.bridge

/**
 * A launcher that runs a pipe script handed to it (the "extra.script" of a Home intent).
 */
interface IScriptExecutor {
    fun execute(script: String?)
}
