package links

import android.content.Context

/**
 * Play store links.
 */
object StoreLinks {
    /**
     * The referrer carries this app's package as utm_source. %3D is an encoded '=' inside that
     * parameter.
     */
    fun buildStoreUrl(context: Context, packageName: String): String =
        "https://play.google.com/store/apps/details?id=$packageName&referrer=utm_source%3D${context.packageName}"
}
