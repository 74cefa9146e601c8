package com.ss.arison

/**
 * The app's layouts under the names the files use; each field is the R.layout entry of the same name.
 */
object LayoutRes {
    @JvmField val dialog_display_location_in_feed = R.layout.dialog_display_location_in_feed
    @JvmField val dialog_select_plugin = R.layout.dialog_select_plugin
    @JvmField val item_plugin_preview = R.layout.item_plugin_preview
    @JvmField val item_result_default2 = R.layout.item_result_default2
    @JvmField val item_result_new = R.layout.item_result_new
    @JvmField val layout_add_new_window_tutorial = R.layout.layout_add_new_window_tutorial
    @JvmField val layout_image_plugin = R.layout.layout_image_plugin
    @JvmField val layout_item_notification_plugin = R.layout.layout_item_notification_plugin
    @JvmField val layout_location = R.layout.layout_location
    @JvmField val layout_memory = R.layout.layout_memory
    @JvmField val layout_new_plugin_classic = R.layout.layout_new_plugin_classic
    @JvmField val layout_new_plugin_empty = R.layout.layout_new_plugin_empty
    @JvmField val layout_new_plugin_single = R.layout.layout_new_plugin_single
    @JvmField val layout_new_plugin_terminal = R.layout.layout_new_plugin_terminal
    @JvmField val layout_new_plugin_window = R.layout.layout_new_plugin_window
    @JvmField val layout_plugin_38 = R.layout.layout_plugin_38
    @JvmField val layout_plugin_39 = R.layout.layout_plugin_39
    @JvmField val layout_plugin_40 = R.layout.layout_plugin_40
    @JvmField val layout_plugin_41 = R.layout.layout_plugin_41
    @JvmField val layout_plugin_agent_card = R.layout.layout_plugin_agent_card
    @JvmField val layout_plugin_hud = R.layout.layout_plugin_hud
    @JvmField val layout_plugin_ironman = R.layout.layout_plugin_ironman
    @JvmField val layout_plugin_linear0 = R.layout.layout_plugin_linear0
    @JvmField val layout_plugin_linear1 = R.layout.layout_plugin_linear1
    @JvmField val layout_plugin_notifications = R.layout.layout_plugin_notifications
    @JvmField val layout_plugin_panther = R.layout.layout_plugin_panther
    @JvmField val layout_plugin_radar = R.layout.layout_plugin_radar
    @JvmField val layout_terminal_console_view = R.layout.layout_terminal_console_view
    @JvmField val layout_termux_widget = R.layout.layout_termux_widget
    @JvmField val layout_widget_westworld = R.layout.layout_widget_westworld
    @JvmField val widget_hud = R.layout.widget_hud
    @JvmField val widget_texts = R.layout.widget_texts
}
