package indi.shinado.piping.utils

import android.content.Context

/**
 * Example: 16 dp at density 2.0 gives 32 px. The result is not rounded.
 */
object DisplayUtil {

    /** Pixels for a length in dp on this screen. */
    @JvmStatic
    fun dip2px(context: Context, dp: Float): Float = dp * context.resources.displayMetrics.density
}
