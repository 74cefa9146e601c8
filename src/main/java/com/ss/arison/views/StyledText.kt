package com.ss.arison.views

import android.text.Html

/**
 * Text with its HTML marks (bold, colour) turned into styles.
 */
fun styledText(text: String): CharSequence = Html.fromHtml(text)
