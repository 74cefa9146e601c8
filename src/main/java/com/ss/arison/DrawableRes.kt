package com.ss.arison

/**
 * The app's drawables under the names the files use; each field is the R.drawable entry of the same name.
 */
object DrawableRes {
    @JvmField val agent_profile = R.drawable.agent_profile
    @JvmField val ic_p_memory = R.drawable.ic_p_memory
    @JvmField val image_bat_plane = R.drawable.image_bat_plane
    @JvmField val image_batmobi = R.drawable.image_batmobi
    @JvmField val image_scan_body = R.drawable.image_scan_body
    @JvmField val ironman = R.drawable.ironman
    @JvmField val plugin_agent = R.drawable.plugin_agent
    @JvmField val plugin_bat = R.drawable.plugin_bat
    @JvmField val plugin_bat_plane = R.drawable.plugin_bat_plane
    @JvmField val plugin_bat_suit = R.drawable.plugin_bat_suit
    @JvmField val plugin_beth = R.drawable.plugin_beth
    @JvmField val plugin_blue = R.drawable.plugin_blue
    @JvmField val plugin_bp = R.drawable.plugin_bp
    @JvmField val plugin_camo = R.drawable.plugin_camo
    @JvmField val plugin_code = R.drawable.plugin_code
    @JvmField val plugin_cyber = R.drawable.plugin_cyber
    @JvmField val plugin_edex = R.drawable.plugin_edex
    @JvmField val plugin_encrypt = R.drawable.plugin_encrypt
    @JvmField val plugin_folder = R.drawable.plugin_folder
    @JvmField val plugin_globe = R.drawable.plugin_globe
    @JvmField val plugin_h2ck = R.drawable.plugin_h2ck
    @JvmField val plugin_h2d = R.drawable.plugin_h2d
    @JvmField val plugin_h2d0 = R.drawable.plugin_h2d0
    @JvmField val plugin_h2d1 = R.drawable.plugin_h2d1
    @JvmField val plugin_h3d = R.drawable.plugin_h3d
    @JvmField val plugin_hacker = R.drawable.plugin_hacker
    @JvmField val plugin_hud = R.drawable.plugin_hud
    @JvmField val plugin_irm2 = R.drawable.plugin_irm2
    @JvmField val plugin_ironman = R.drawable.plugin_ironman
    @JvmField val plugin_linear0 = R.drawable.plugin_linear0
    @JvmField val plugin_linear1 = R.drawable.plugin_linear1
    @JvmField val plugin_map = R.drawable.plugin_map
    @JvmField val plugin_matrix = R.drawable.plugin_matrix
    @JvmField val plugin_memory = R.drawable.plugin_memory
    @JvmField val plugin_my_location = R.drawable.plugin_my_location
    @JvmField val plugin_p38 = R.drawable.plugin_p38
    @JvmField val plugin_p39 = R.drawable.plugin_p39
    @JvmField val plugin_p40 = R.drawable.plugin_p40
    @JvmField val plugin_p41 = R.drawable.plugin_p41
    @JvmField val plugin_radar = R.drawable.plugin_radar
    @JvmField val plugin_scan_body = R.drawable.plugin_scan_body
    @JvmField val plugin_seth = R.drawable.plugin_seth
    @JvmField val plugin_tech = R.drawable.plugin_tech
    @JvmField val plugin_terminal = R.drawable.plugin_terminal
    @JvmField val plugin_wakanda = R.drawable.plugin_wakanda
    @JvmField val plugin_world_map = R.drawable.plugin_world_map
}
