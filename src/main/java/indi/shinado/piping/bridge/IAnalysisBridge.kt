package indi.shinado.piping.bridge

/**
 * What a hosted launcher reports and logs through its host.
 */
interface IAnalysisBridge {
    fun report(event: String?)
    fun log(msg: String?)
}
