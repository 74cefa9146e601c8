package com.ss.aris.open.pipes

/**
 * Puts the share message together once the link is known: the ciphertext, the key and the link,
 * joined by the separator.
 */
class ShortLinkCallback(
        private val separator: String,
        private val raw: String,
        private val key: String,
        private val callback: (msg: String) -> Unit
) : (String) -> Unit {
    /**
     * Example: separator ";", raw a, key k and link l give a;k;l.
     */
    override fun invoke(link: String) {
        callback.invoke(listOf(raw, key, link).joinToString(separator))
    }
}
