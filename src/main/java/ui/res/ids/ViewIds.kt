package ui.res.ids

import com.ss.a2is.termux.R

/**
 * The view ids of the upload screen (fragment_upload_themes).
 */
object ViewIds {
    val titleTv = R.id.titleTv
    val versionTv = R.id.versionTv
    val screenshot = R.id.screenshot
    val screenshot_group = R.id.screenshot_group
    val phone = R.id.phone
    val btn_start = R.id.btn_start
    val text_image_compressed = R.id.text_image_compressed
    val cb_ues_original_wpp = R.id.cb_ues_original_wpp
}
