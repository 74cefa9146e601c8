/*
 * Builds an animated preview of a launcher theme from a JSON config string. It inflates a preview
 * layout, paints the wallpaper, then reveals a widget, two plugins, a console, typed start-up text
 * and a dock one after another. Each private setup method takes a then callback and hands it to
 * the animation of its own part, or calls it at once when there is nothing to show. createPreview
 * nests these calls to form the sequence and passes its own then to the last step. Keys missing
 * from the JSON fall back to stored InternalConfigs settings or fixed defaults.
 */
package com.ss.berris.themes.preview

import android.content.Context
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseItemDraggableAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ss.a2is.termux.R
import com.ss.aris.open.console.UtilityConsole
import com.ss.aris.open.icons.FolderItemLayout
import com.ss.arison.dock.TerminalDockView
import com.ss.arison.dock.TextDockView
import com.ss.arison.console.ConsoleThemeFactory
import com.ss.arison.plugins.PluginRegistry
import com.ss.common.WrapImageLoader
import com.ss.terminal.WidgetFactory
import com.ss.views.CodingTextView
import indi.shinado.piping.config.InternalConfigs
import indi.shinado.piping.utils.DisplayUtil
import org.json.JSONObject

class ThemePreview(private val context: Context) {

    /**
     * Returns the inflated view straight away while the reveal chain keeps running, so the caller
     * gets the view before then fires; config must be valid JSON or the JSONObject constructor
     * throws.
     */
    fun createPreview(config: String, parent: ViewGroup, then: () -> Unit): View {
        val preview = LayoutInflater.from(context).inflate(R.layout.layout_dynamic_theme_preview, parent, false)
        val json = JSONObject(config)

        // With no wallpaper key the default is the string form of -0x1000000, which parses as an
        // int and so takes the color path below; an explicit empty string skips the wallpaper
        // entirely.
        val wallpaper = if (json.has("wallpaper")) json.getString("wallpaper") else "${-0x1000000}"
        if (wallpaper.isNotEmpty()) {
            val wallpaperView = preview.findViewById<ImageView>(R.id.wallpaper)
            try {
                // Any string that parses as a decimal int is used as an ARGB color; anything else
                // falls through to the image loader as a source string.
                val color = wallpaper.toInt()
                wallpaperView.setImageDrawable(ColorDrawable(color))
            } catch (e: NumberFormatException) {
                WrapImageLoader.getInstance().displayImage(wallpaper, wallpaperView)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        // These three keys have no fallback, so getInt throws a JSONException if any of them is
        // missing.
        val textSize = json.getInt("textSize")
        val colorBase = json.getInt("colorBase")
        val colorTheme = json.getInt("colorTheme")
        // Shadows the config string parameter; from here on config means the stored settings used
        // as defaults.
        val config = InternalConfigs(context, context.packageName)
        val showPlugins = if (json.has("showPlugins")) json.getBoolean("showPlugins") else config.showPlugins()
        val consoleStyle = if (json.has("consoleStyle")) json.getInt("consoleStyle") else config.consoleStyle
        val typefaceName = if (json.has("terminalTypeface")) json.getString("terminalTypeface") else config.getTerminalTypeface("ubuntu.ttf")
        val startUpItems = if (json.has("startUpItems")) json.getString("startUpItems") else null
        val widgetId = if (json.has("widgetId")) json.getInt("widgetId") else 0
        val consoleIdeStyle = if (json.has("consoleIdeStyle")) json.getInt("consoleIdeStyle") else 0

        // Slots left out of the JSON are passed to PluginRegistry as -1.
        val p_slot1 = if (json.has("p_slot1")) json.getInt("p_slot1") else -1
        val p_slot2 = if (json.has("p_slot2")) json.getInt("p_slot2") else -1

        val typeface = Typeface.createFromAsset(context.assets, typefaceName)

        // The !! makes a layout without these ids fail right here with a NullPointerException, not
        // later inside a step.
        val widgetsContainer = preview.findViewById<ViewGroup>(R.id.widgetLayout)!!
        val consoleContainer = preview.findViewById<ViewGroup>(R.id.console_container)!!

        val initTextView = preview.findViewById<CodingTextView>(R.id.initTextView)

        val dockViewContainer = preview.findViewById<ViewGroup>(R.id.home_dock)

        // Parts animate in one after another: widget, plugins, console, init text, dock
        attachWidget(widgetId, colorTheme, widgetsContainer) {
            setupPlugins(preview.findViewById(R.id.plugins), consoleStyle, colorTheme, p_slot1, p_slot2) {
                createConsole(consoleContainer, colorTheme, typeface, consoleStyle) {
                    setupInitText(initTextView, colorBase, textSize) {
                        setupDock(dockViewContainer, consoleStyle, colorTheme, typeface) {
                            then()
                        }
                    }

                }
            }
        }

        return preview
    }

    /**
     * Types a fixed boot log in the base color and size, then runs then once CodingTextView
     * reports it is done.
     */
    private fun setupInitText(textView: CodingTextView, colorBase: Int, textSize: Int, then: () -> Unit) {
        textView.setTextColor(colorBase)
        textView.setTextSize(textSize.toFloat())
        val textViewConfig = CodingTextView.Config(5, 10, 2, 2)

        // The escaped \$v is a literal dollar sign followed by v, not a Kotlin template, so it is
        // shown as typed.
        val s = "wsp_stp_auth_build.bui\nAccount:******\nPassword:***************\nAccess granted\nLoading configurations...\nLoading variables...\nLoading system config...\nInitializing Protocol Aris...\nInitialization completed.\nAris Console version \$v"

        textView.typeText(s, textViewConfig, InvokeListener(then))
    }

    /**
     * Sizes a square tile so two fit side by side across the screen width less 10dp. For example,
     * if dip2px gives 30 for 10 and 3 for 1 on a 1080px screen, then width is 1050 and length is
     * 525 - 6 = 519. Each tile plus its margins then takes 525, and two tiles fill 1050.
     */
    private fun createPluginParams(view: View): ViewGroup.LayoutParams {
        val screenWidth = context.resources.displayMetrics.widthPixels.toFloat() - DisplayUtil.dip2px(context, 10f)
        val margins = DisplayUtil.dip2px(context, 1f)

        // Truncating to int drops fractional pixels, so the two tiles can come out slightly
        // narrower than the space they share.
        val length = screenWidth.toInt() / 2 - margins.toInt() * 2

        val lp = ViewGroup.MarginLayoutParams(length, length)
        lp.setMargins(margins.toInt(), margins.toInt(), margins.toInt(), margins.toInt())

        return lp
    }

    /**
     * The tab gets its console before its view is created, and the view is added to the container
     * before animateIn starts. The typeface and color are applied after createView.
     */
    private fun createConsole(container: ViewGroup, colorTheme: Int, typeface: Typeface, consoleStyle: Int, then: () -> Unit) {
        val consoleTab = ConsoleThemeFactory.createTab(consoleStyle)
        consoleTab.attachConsole(UtilityConsole(context))
        val mainConsoleView = consoleTab.createView(context, container, true)

        consoleTab.setTypeface(typeface)
        consoleTab.setTextColor(colorTheme)

        container.addView(mainConsoleView)
        consoleTab.animateIn(then)
    }

    private fun setupDock(dockContainer: ViewGroup, consoleStyle: Int, colorTheme: Int, typeface: Typeface, then: () -> Unit) {
        // Style 1 picks the terminal dock; every other style value gets the text dock.
        val dock = if (consoleStyle == 1) TerminalDockView() else TextDockView()
        val view = dock.createView(context, dockContainer, false)
        val dockView = view.findViewById<RecyclerView>(R.id.dockView)

        // Fixes the grid height; with 11 items and 7 columns the grid lays out two rows of 7 and
        // 4.
        dockView.layoutParams.height = DisplayUtil.dip2px(context, 120f).toInt()

        dockContainer.addView(view)

        val items = listOf(
                FolderItem("APPS", R.drawable.ic_p_app_drawer2),
                FolderItem("CONFIG", R.drawable.ic_p_store),
                FolderItem("COLORS", R.drawable.ic_color_lens),
                FolderItem("KEYBOARD", R.drawable.ic_p_keyboard),
                FolderItem("WALLPAPER", R.drawable.ic_p_wallpaper),
                FolderItem("CLEAR", R.drawable.ic_p_clear),
                FolderItem("RESTART", R.drawable.ic_p_restart),
                FolderItem("PHONE", R.drawable.ic_p_phone),
                FolderItem("CAMERA", R.drawable.ic_p_camera),
                FolderItem("NOTE", R.drawable.ic_p_note),
                FolderItem("ITEMS", R.drawable.ic_pipe)
        )
        val padding = DisplayUtil.dip2px(context, 4f).toInt()

        // The base adapter shows the list passed as data; each cell is padded, tinted and labelled
        // in colorTheme.
        val adapter: FolderAdapter = FolderAdapter(padding, colorTheme, typeface,
                items, R.layout.item_folder_in_dock, items)

        val column = 7
        dockView.layoutManager = GridLayoutManager(context, column)
        dock.setTextColor(colorTheme)

        val finalDockView = dockView
        // The adapter is attached only after the dock's entry animation, so the icons appear once
        // the dock is in place and before then runs.
        dock.animateIn {
            finalDockView.adapter = adapter
            then()
        }
    }

    /**
     * Both plugins share one UtilityConsole and are added as equal square tiles. They start in
     * turn, so the second begins only after the first finishes and then runs after the second.
     */
    private fun setupPlugins(plugins: ViewGroup, style: Int, color: Int,
                             slot1: Int, slot2: Int, then: () -> Unit) {
        val console = UtilityConsole(context)
        val plugin1 = PluginRegistry.createPlugin(1, slot1, context, console, plugins)
        plugin1.prepare()
        plugins.addView(plugin1.createView(style), createPluginParams(plugins))
        val plugin2 = PluginRegistry.createPlugin(2, slot2, context, console, plugins)
        plugin2.prepare()
        plugins.addView(plugin2.createView(style), createPluginParams(plugins))

        plugin1.setSelectedPosition(color)
        plugin2.setSelectedPosition(color)
        plugin1.start {
            plugin2.start {
                then()
            }

        }
    }

    /**
     * When WidgetFactory returns null for the id, the chain continues at once with no widget
     * shown.
     */
    private fun attachWidget(widgetId: Int, colorTheme: Int, widgetContainer: ViewGroup, then: () -> Unit) {
        val widget = WidgetFactory.createWidget(widgetId)
        if (widget == null) {
            then()
            return
        }
        widget.onCreate(context, null)
        val widgetView = widget.getView(widgetContainer, "")
        // Clearing the container first leaves exactly one widget view in it.
        widgetContainer.removeAllViews()
        widgetContainer.addView(widgetView)
        widget.setTextColor(colorTheme)
        // onResume is called right after enter, without waiting for the entry to finish.
        widget.enter(then, true)
        widget.onResume()
    }

    /**
     * Binds FolderItems into dock cells, using one padding, tint color and typeface for every
     * cell.
     */
    class FolderAdapter(private val padding: Int,
                        private val color: Int,
                        private val typeface: Typeface, list: List<FolderItem?>?, layoutResId: Int, data: List<FolderItem>) : BaseItemDraggableAdapter<FolderItem, BaseViewHolder>(layoutResId, data) {

        override fun convert(helper: BaseViewHolder, item: FolderItem) {
            // The item layout's root must be a FolderItemLayout, or this cast throws a
            // ClassCastException.
            val itemView = helper.itemView as FolderItemLayout
            itemView.iconView.setPadding(padding, padding, padding, padding)
            itemView.iconView.setImageResource(item.iconRes)
            // The color filter tints the drawable itself, so every icon shows in the theme color
            // whatever its own colors.
            itemView.iconView.setColorFilter(color)
            itemView.labelView.text = item.lable
            itemView.labelView.setTextColor(color)
            itemView.labelView.typeface = typeface
        }

    }

}
