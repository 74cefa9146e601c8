/*
 * Maps numeric plugin ids to catalog entries with a preview icon, and to the presenter class that
 * draws each one. getWidgets is the catalog that lookups search. createPlugin resolves a slot's
 * default id when none is given, builds the matching presenter and stamps it with its slot,
 * catalog entry and requested id. Several ids share one presenter class. An id with no case falls
 * back to the terminal presenter, while findWidget falls back to the first catalog entry.
 */
package com.ss.arison.plugins

import android.content.Context
import android.view.ViewGroup
import com.ss.aris.open.console.Console
import com.ss.arison.R
import com.ss.arison.plugins.imp.AgentCardPlugin
import com.ss.arison.plugins.imp.ArisConsolePlugin
import com.ss.arison.plugins.imp.BatteryCirclePlugin
import com.ss.arison.plugins.imp.BatteryDatePlugin
import com.ss.arison.plugins.imp.BatteryMemoryPlugin
import com.ss.arison.plugins.imp.BatteryMemoryPlugin2
import com.ss.arison.plugins.imp.BatteryMemoryStoragePlugin
import com.ss.arison.plugins.imp.BlueStatusPlugin
import com.ss.arison.plugins.imp.CamoStatusPlugin
import com.ss.arison.plugins.imp.CyberStatusPlugin
import com.ss.arison.plugins.imp.DeviceStatusPlugin
import com.ss.arison.plugins.imp.EncryptingPlugin
import com.ss.arison.plugins.imp.FolderPlugin
import com.ss.arison.plugins.imp.GlobalViewPlugin
import com.ss.arison.plugins.imp.GlobeViewPlugin
import com.ss.arison.plugins.imp.H3dPlugin
import com.ss.arison.plugins.imp.HackerPlugin
import com.ss.arison.plugins.imp.HorizontalBarsPlugin
import com.ss.arison.plugins.imp.HudStatusPlugin
import com.ss.arison.plugins.imp.ImagePlugin
import com.ss.arison.plugins.imp.IronmanStatusPlugin
import com.ss.arison.plugins.imp.MatrixPlugin
import com.ss.arison.plugins.imp.MemoryPlugin
import com.ss.arison.plugins.imp.NavigationPlugin
import com.ss.arison.plugins.imp.NotificationPlugin
import com.ss.arison.plugins.imp.PantherStatusPlugin
import com.ss.arison.plugins.imp.ProgressStatusPlugin
import com.ss.arison.plugins.imp.RadarPlugin
import com.ss.arison.plugins.imp.SethStatusPlugin
import com.ss.arison.plugins.imp.SystemEncryptionPlugin
import com.ss.arison.plugins.imp.SystemInfoPlugin
import com.ss.arison.plugins.imp.TechStatusPlugin
import com.ss.arison.plugins.imp.TimePlugin
import com.ss.terminal.view.terminal2.TerminalPlugin

object PluginRegistry {
    /**
     * Builds a new list on every call, in display order rather than id order. It holds 40 entries
     * covering ids 1 to 41 except 32, which only findWidget and createPlugin know.
     */
    fun getWidgets(): List<Plugin> = listOf(
            Plugin(20, R.drawable.plugin_linear0, false),
            Plugin(21, R.drawable.plugin_linear1, false),
            Plugin(25, R.drawable.plugin_ironman, false),
            Plugin(10, R.drawable.plugin_radar, false),
            Plugin(5, R.drawable.plugin_matrix, false),
            Plugin(9, R.drawable.plugin_hacker, false),
            Plugin(11, R.drawable.plugin_beth, false),
            Plugin(12, R.drawable.plugin_cyber, false),
            Plugin(22, R.drawable.plugin_h2ck, false),
            Plugin(13, R.drawable.plugin_seth, false),
            Plugin(14, R.drawable.plugin_blue, false),
            Plugin(38, R.drawable.plugin_p38, false),
            Plugin(39, R.drawable.plugin_p39, false),
            Plugin(7, R.drawable.plugin_code, false),
            Plugin(8, R.drawable.plugin_terminal, false),
            Plugin(15, R.drawable.plugin_h2d, false),
            Plugin(16, R.drawable.plugin_h2d0, false),
            Plugin(6, R.drawable.plugin_memory, false),
            Plugin(17, R.drawable.plugin_h2d1, false),
            Plugin(18, R.drawable.plugin_h3d, false),
            Plugin(19, R.drawable.plugin_hud, false),
            Plugin(23, R.drawable.plugin_tech, false),
            Plugin(3, R.drawable.plugin_folder, true),
            Plugin(4, R.drawable.plugin_map, true),
            Plugin(26, R.drawable.plugin_agent, false),
            Plugin(1, R.drawable.plugin_my_location, false),
            Plugin(2, R.drawable.plugin_globe, false),
            Plugin(24, R.drawable.plugin_irm2, true),
            Plugin(27, R.drawable.plugin_bat, true),
            Plugin(28, R.drawable.plugin_bat_plane, true),
            Plugin(29, R.drawable.plugin_bat_suit, false),
            Plugin(30, R.drawable.plugin_wakanda, false),
            Plugin(31, R.drawable.plugin_bp, false),
            Plugin(33, R.drawable.plugin_scan_body, false),
            Plugin(34, R.drawable.plugin_encrypt, false),
            Plugin(35, R.drawable.plugin_edex, false),
            Plugin(36, R.drawable.plugin_world_map, false),
            Plugin(37, R.drawable.plugin_camo, false),
            Plugin(40, R.drawable.plugin_p40, false),
            Plugin(41, R.drawable.plugin_p41, false)
    )

    /**
     * Runs a linear search through a fresh catalog, so an unknown id such as 99 yields the icon of
     * the first entry, id 20.
     */
    fun getPluginIcon(id: Int): Int = findWidget(id).icon

    /**
     * getAll and drawableOf are plain aliases of getWidgets and getPluginIcon.
     */
    fun getAll(): List<Plugin> = getWidgets()

    fun drawableOf(id: Int): Int = getPluginIcon(id)

    /**
     * Every id here also appears in getWidgets, so findWidget resolves each one without falling
     * back.
     */
    fun getPreinstalledIds(): List<Int> {
        return listOf(25, 10, 9, 38, 39, 7,
                2, 29, 30, 31,
                35, 36, 37, 40, 41)
    }

    fun createPlugin(slot: Int, pluginId: Int, context: Context, console: Console, wrapper: ViewGroup?): PluginPresenter {
        // A pluginId of -1 means no plugin was chosen. Slots 1 to 4 then read their own default
        // from integer resources, and any other slot, including 0, uses slot 1's default.
        val id = if (pluginId == -1) {

            val defId = when (slot) {
                1 -> R.integer.slot1_default_id
                2 -> R.integer.slot2_default_id
                3 -> R.integer.slot3_default_id
                4 -> R.integer.slot4_default_id
                else -> R.integer.slot1_default_id
            }

            // This yields the configured integer value, not the resource id; for example, slot 3
            // with -1 gets whatever slot3_default_id holds.
            context.resources.getInteger(defId)
        } else {
            pluginId
        }

        // Some ids share a class: 2 and 4 both build GlobeViewPlugin, 15 and 39
        // HorizontalBarsPlugin, 1 and 30 NavigationPlugin, and 38 and 40 BatteryCirclePlugin. Ids
        // 24, 27, 28 and 33 differ only in the drawable handed to ImagePlugin.
        val presenter: PluginPresenter = when (id) {
            20 -> TimePlugin(context, console, wrapper)
            21 -> BatteryMemoryPlugin(context, console, wrapper)
            31 -> PantherStatusPlugin(context, console, wrapper)
            25 -> IronmanStatusPlugin(context, console, wrapper)
            3 -> FolderPlugin(context, console, wrapper)
            4 -> GlobeViewPlugin(context, console, wrapper)
            15 -> HorizontalBarsPlugin(context, console, wrapper)
            16 -> ProgressStatusPlugin(context, console, wrapper)
            6 -> MemoryPlugin(context, console, wrapper)
            17 -> BatteryMemoryPlugin2(context, console, wrapper)
            18 -> H3dPlugin(context, console, wrapper)
            19 -> HudStatusPlugin(context, console, wrapper)
            10 -> RadarPlugin(context, console, wrapper)
            5 -> MatrixPlugin(context, console, wrapper)
            8 -> TerminalPlugin(context, console, wrapper)
            9 -> HackerPlugin(context, console, wrapper)
            11 -> BatteryMemoryStoragePlugin(context, console, wrapper)
            12 -> CyberStatusPlugin(context, console, wrapper)
            22 -> DeviceStatusPlugin(context, console, wrapper)
            13 -> SethStatusPlugin(context, console, wrapper)
            14 -> BlueStatusPlugin(context, console, wrapper)
            7 -> SystemEncryptionPlugin(context, console, wrapper)
            23 -> TechStatusPlugin(context, console, wrapper)
            2 -> GlobeViewPlugin(context, console, wrapper)
            1 -> NavigationPlugin(context, console, wrapper)
            24 -> ImagePlugin(context, console, wrapper, R.drawable.ironman)
            27 -> {
                ImagePlugin(context, console, wrapper, R.drawable.image_batmobi)
            }

            28 -> {
                ImagePlugin(context, console, wrapper, R.drawable.image_bat_plane)
            }

            38 -> BatteryCirclePlugin(context, console, wrapper)
            39 -> HorizontalBarsPlugin(context, console, wrapper)
            26 -> AgentCardPlugin(context, console, wrapper)
            29 -> BatteryDatePlugin(context, console, wrapper)
            30 -> NavigationPlugin(context, console, wrapper)
            // Id 32 has a presenter but no catalog entry, so findWidget builds an entry for it on
            // the fly.
            32 -> NotificationPlugin(context, console, wrapper)
            33 -> ImagePlugin(context, console, wrapper, R.drawable.image_scan_body)
            34 -> EncryptingPlugin(context, console, wrapper)
            35 -> SystemInfoPlugin(context, console, wrapper)
            36 -> GlobalViewPlugin(context, console, wrapper)
            37 -> CamoStatusPlugin(context, console, wrapper)
            40 -> BatteryCirclePlugin(context, console, wrapper)
            41 -> ArisConsolePlugin(context, console, wrapper)
            else -> {
                // An unknown id builds the same presenter as 8, so 99 gives a TerminalPlugin that
                // is paired below with the catalog entry of id 20.
                TerminalPlugin(context, console, wrapper)
            }
        }

        // These fields are set after construction, so the presenter constructors cannot use them.
        // pluginId keeps the raw argument, so a default-resolved presenter still carries -1 while
        // plugin describes the resolved id.
        presenter.slot = slot
        presenter.plugin = findWidget(id)
        presenter.pluginId = pluginId
        return presenter
    }

    /**
     * Id 32 gets a fresh entry with the same icon as 31. Any other id not in the catalog returns
     * the first entry, so the result is never null.
     */
    fun findWidget(id: Int): Plugin {
        if(id == 32) {
            return Plugin(32, R.drawable.plugin_bp, true)
        }

        return getWidgets().find { it.id == id } ?: getWidgets()[0]
    }
}
