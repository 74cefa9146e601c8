package indi.shinado.piping.bridge

/** Runs a pipe script (pipe://id=.../exe=...) handed in from outside. */
interface IScriptExecutor {
    fun execute(script: String?)
}
