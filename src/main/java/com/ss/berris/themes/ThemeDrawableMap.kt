package com.ss.berris.themes

import analytics.firebase.RemoteConfigHelper
import com.ss.a2is.termux.R
import org.json.JSONObject

class ThemeDrawableMap {

    companion object {

        // Maps theme ID → banner drawable
        private val previewDrawables = mapOf(
            29 to R.drawable.cp29,
            33 to R.drawable.cp33,
            44 to R.drawable.cp44,
            76 to R.drawable.cp76,
            132 to R.drawable.cp132,
            137 to R.drawable.cp137,
            139 to R.drawable.cp139,
            141 to R.drawable.cp141,
            146 to R.drawable.t146,
            147 to R.drawable.t147,
            148 to R.drawable.t148,
            149 to R.drawable.t149,
            150 to R.drawable.t150,
            132 to R.drawable.t132,
            151 to R.drawable.t151,
            152 to R.drawable.t152,
            153 to R.drawable.t153,
            156 to R.drawable.t156,
            157 to R.drawable.t157,
            158 to R.drawable.t158
        )

        // Maps theme ID → theme drawable
        val themeDrawables = mapOf(
            146 to R.drawable.theme146,
            147 to R.drawable.theme147,
            148 to R.drawable.theme148,
            149 to R.drawable.theme149,
            150 to R.drawable.theme150,
            151 to R.drawable.theme151,
            152 to R.drawable.theme152,
            153 to R.drawable.theme153,
            156 to R.drawable.theme156,
            157 to R.drawable.theme157,
            158 to R.drawable.theme158
        )

        /**
         * Resolves a banner URL (`drawable://...`) for a theme.
         * Checks previewDrawables first, then the banner mapping from the remote config.
         */
        fun resolveBanner(themeId: Int, fallbackDrawable: Int = R.drawable.banner_aris_skew_blur): String {
            // A bundled banner wins over the remote mapping; ID 132 appears twice, and mapOf keeps
            // the later pair, t132.
            previewDrawables[themeId]?.let { return "drawable://$it" }

            // The remote value must parse as a JSON object keyed by theme ID; if parsing throws,
            // the fallback banner is used.
            val mapping = try {
                JSONObject(RemoteConfigHelper().getString(RemoteConfigHelper.alarm2BannerMapping))
            } catch (e: Exception) {
                return "drawable://$fallbackDrawable"
            }

            return if (mapping.has(themeId.toString())) {
                mapping.getString(themeId.toString())
            } else {
                "drawable://$fallbackDrawable"
            }
        }

        /**
         * Unknown IDs give 0, so callers must treat 0 as having no drawable.
         */
        fun getThemeDrawable(themeId: Int): Int {
            return themeDrawables[themeId] ?: 0
        }
    }
}
