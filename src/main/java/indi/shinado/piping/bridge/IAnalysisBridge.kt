package indi.shinado.piping.bridge

/** Where the launcher's parts log and report events. */
interface IAnalysisBridge {
    fun log(msg: String?)

    fun report(event: String?)
}
