/*
 * Reports whether a package name is one of a fixed list of messaging apps.
 */
package indi.shinado.piping.pipes.impl.talk

object ChatableHelper {
    fun enableChat() {}
    fun chatable(pkg: String): Boolean {
        val pkgList = listOf(
            "com.tencent.mobileqq",
            "com.whatsapp",
            "com.tencent.mm",
            "com.facebook.orca",
            "com.facebook.mlite",
            "org.telegram.messenger",
            "jp.naver.line.android"
        )
        // Exact, case-sensitive match.
        return pkgList.contains(pkg)
    }
}
