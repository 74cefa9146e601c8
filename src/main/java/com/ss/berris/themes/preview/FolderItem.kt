/*
 * Holds one dock entry's label text and the drawable resource used as its icon.
 */
package com.ss.berris.themes.preview

import androidx.annotation.DrawableRes

class FolderItem(val lable: String, @param:DrawableRes val iconRes: Int)
