package com.ss.berris.home

import android.app.Dialog
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import billing.PremiumDialog
import com.activeandroid.query.Select
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.ss.a2is.termux.R
import com.ss.aris.open.console.functionality.ITextureAris
import com.ss.arison.model.ColorEntry
import com.ss.arison.plugins.PluginRegistry
import com.ss.arison.tutorial.PluginPreviewAdapter
import com.ss.arison.dock.SkipAllEvent
import com.ss.arison.dock.StartOriginalTutorialEvent
import com.ss.berris.IAdvertising
import com.ss.berris.IPremium
import com.ss.berris.PurchaseManager
import com.ss.berris.accounts.LoginActivity
import com.ss.berris.analytics.Analytics
import com.ss.berris.configs.ColorScheme
import com.ss.berris.configs.s.KeyboardButtonColorSetting
import com.ss.berris.impl.AppPreferences
import com.ss.berris.store.ApplyForFreeDialog
import com.ss.berris.store.EarnPointsDialog
import com.ss.berris.themes.CollectionAdapter
import com.ss.berris.themes.Theme2
import com.ss.berris.themes.ThemeApplier
import com.ss.berris.themes.ThemeStoreFragment
import com.ss.berris.tutorial.ConsoleStyleDialog
import com.ss.berris.tutorial.FontDialog
import com.ss.berris.tutorial.IdeTutorialDialog
import com.ss.berris.tutorial.KeyboardStyleDialog
import com.ss.berris.tutorial.ResultTutorialDialog
import com.ss.berris.market.CampaignHelper
import com.ss.berris.utils.MessageUtils
import indi.shinado.piping.bridge.ICampaignBridge
import indi.shinado.piping.account.LoginRequestEvent
import indi.shinado.piping.bridge.IConfigBridge
import indi.shinado.piping.bridge.ITutorialBridge
import links.StoreLinks
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * The launcher's MAIN/HOME activity: BaseHome running the theme's launcher. It answers the
 * launcher's purchase questions: paid once the premium purchase went through. As the launcher's
 * config bridge it opens the unlock dialogs, the rate prompt, the pickers and the theme store its parts
 * ask for, and as campaign bridge it fills their campaign slots.
 * As tutorial bridge it runs the tutorial pages on a first start; as the advertising host it shows
 * no advertising of its own, so the feed slot goes on to the published campaigns.
 */
class Home : BaseHome(), IPremium, IConfigBridge, ICampaignBridge, ITutorialBridge, IAdvertising {

    /**
     * Paid only with the premium purchase; isVip stays false as IPremium gives it.
     */
    override fun isPurchased(): Boolean = AppPreferences(this).isPremiumVip()

    override fun purchase(checkVip: Boolean, from: String?, callback: (PurchaseManager.PurchaseResult) -> Unit) {
        // A null source goes on as "".
        PremiumDialog.show(this, from ?: "", callback)
    }

    override fun applyForFree(method: String, preview: String, then: (IConfigBridge.Status) -> Unit) {
        // The wrapper reduces whatever the dialog reports to APPLIED or AD_NOT_DISPLAYED.
        ApplyForFreeDialog(this, method, preview).showThen(false, ApplyForFreeStatusCallback(then))
    }

    override fun watchAdToUnlock(method: String, preview: String, forced: Boolean, then: (IConfigBridge.Status) -> Unit) {
        EarnPointsDialog(this, method, preview).showWithCallback(then)
    }

    // RATE opens the app's store page and reports true; NO, back or outside report false.
    override fun rateUs(force: Boolean, then: (Boolean) -> Unit) {
        val dialog = Dialog(this, R.style.MGDialog)
        dialog.setContentView(R.layout.drawer_banner_rate_us)
        dialog.setOnDismissListener(FalseOnDismissListener(then))
        dialog.findViewById<View>(R.id.btn_negative).setOnClickListener(DismissClickListener(dialog))
        dialog.findViewById<View>(R.id.btn_positive).setOnClickListener {
            // The false listener is swapped out before the dismiss, so this path reports true
            // only, and once.
            dialog.setOnDismissListener(NoOpDismissListener)
            dialog.dismiss()
            MessageUtils.openUrl(this, StoreLinks.buildStoreUrl(this, packageName))
            then(true)
        }
        dialog.show()
    }

    // A locked plugin is picked once an ad unlocks it, as in the slot's own picker.
    override fun selectPlugins(pluginId: Int, onSelected: (id: Int, preview: Boolean) -> Unit) {
        val dialog = Dialog(this, R.style.MGDialog)
        dialog.setContentView(R.layout.dialog_select_plugin)
        dialog.show()
        // The picker offers no purchase button.
        dialog.findViewById<View>(R.id.btn_go_premium).visibility = View.GONE
        val adapter = PluginPreviewAdapter(R.layout.item_plugin_preview)
        adapter.setNewData(PluginRegistry.getAll())
        val list = dialog.findViewById<RecyclerView>(R.id.recyclerView)
        list.layoutManager = GridLayoutManager(this, 3)
        list.adapter = adapter
        list.addOnItemTouchListener(object : OnItemClickListener() {
            override fun onSimpleItemClick(a: BaseQuickAdapter<*, *>, view: View, position: Int) {
                val item = adapter.getItem(position) ?: return
                // Unlocked plugins, or any plugin for a premium user, are picked at once.
                if (item.isUnlocked() || isPremium()) {
                    dialog.dismiss()
                    onSelected(item.id, false)
                } else {
                    watchAdToUnlock("EP", "drawable://${item.previewRes}", false) {
                        // Any other status leaves the picker open with nothing picked.
                        if (it == IConfigBridge.Status.APPLIED) {
                            dialog.dismiss()
                            onSelected(item.id, false)
                        }
                    }
                }
            }
        })
    }

    override fun selectColorTemplate(from: String) {
        Analytics.logEvent(this, "colorTemplate", from)
        // Each template uses one colour in all four roles, e.g. 0xFF00FF19 for base, theme, pipe
        // and buttons.
        val templates = colorTemplates.map { ColorScheme(it, it, it, it) }.toMutableList()
        val dialog = Dialog(this, R.style.MGDialog)
        val list = RecyclerView(this)
        list.layoutManager = GridLayoutManager(this, 3)
        list.adapter = ColorTemplateAdapter(R.layout.item_color_template, templates)
        list.addOnItemTouchListener(object : OnItemClickListener() {
            override fun onSimpleItemClick(a: BaseQuickAdapter<*, *>, view: View, position: Int) {
                dialog.dismiss()
                // The position indexes the same list the adapter shows.
                applyColorScheme(templates[position])
            }
        })
        dialog.setContentView(list)
        dialog.show()
    }

    // Stored for the console and keyboard, and told to the running launcher.
    private fun applyColorScheme(scheme: ColorScheme) {
        fun applyColor(type: ITextureAris.ColorType, color: Int) {
            // Each colour is stored before it is posted, so a reader of the configuration on the
            // event finds the new colour.
            configurations.setTextColor(type, color)
            EventBus.getDefault().post(ColorEntry(type, color))
        }
        applyColor(ITextureAris.ColorType.BASE, scheme.baseColor)
        applyColor(ITextureAris.ColorType.THEME, scheme.themeColor)
        applyColor(ITextureAris.ColorType.PIPE, scheme.pipeColor)
        // The keyboard colour has its own setter and event, not a ColorEntry.
        configurations.setKeyboardButtonColor(scheme.buttonColor)
        EventBus.getDefault().post(KeyboardButtonColorSetting(scheme.buttonColor))
    }

    // The top widgets by their WidgetFactory id.
    override fun selectBannerWidget(onSelected: (Int) -> Unit) {
        // HomeThemeContext gives the dialog the Dialog style. The picked index goes on as the
        // widget id.
        AlertDialog.Builder(HomeThemeContext(this, R.style.Dialog))
                .setItems(hostResources.getStringArray(R.array.banner_widgets)) { _, which -> onSelected(which) }
                .show()
    }

    /**
     * Created on first use, once per Home.
     */
    val campaignHelper by lazy { CampaignHelper(this) }

    // The drawer's and the feed's campaign slots show the campaign banner of their remote key.
    override fun displayCampaign(container: ViewGroup, remoteKey: String, from: String,
                                 onLoaded: () -> Unit, onFailed: () -> Unit, onClicked: () -> Unit) {
        campaignHelper.showCampaignBanner(this, remoteKey, container, CampaignHelper.TYPE_MEDIUM, from, onLoaded, onFailed, onClicked)
    }

    // A list gets the local themes; a tap goes through the theme's unlock and apply.
    override fun displayThemes(from: String, container: View?, onSelected: () -> Unit) {
        // With no list the theme store screen opens.
        if (container !is RecyclerView) {
            ThemeStoreFragment.launch(this, packageName)
            return
        }
        val adapter = CollectionAdapter()
        // Newest local themes first, read synchronously from the database.
        adapter.setNewData(Select().from(Theme2::class.java).orderBy("lastUpdateTime DESC").execute<Theme2>())
        // A horizontal row.
        container.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        container.adapter = adapter
        container.addOnItemTouchListener(object : OnItemClickListener() {
            override fun onSimpleItemClick(a: BaseQuickAdapter<*, *>, view: View, position: Int) {
                val theme = adapter.getItem(position) ?: return
                // Purchase state is read at tap time, so a purchase made after the list appeared
                // counts.
                ThemeApplier(this@Home, isPurchased()).onThemeClick(theme, from, false, onSelected)
            }
        })
    }

    /**
     * No advertising of its own, so observe answers false at once.
     */
    override fun isEnabled(): Boolean = false

    override fun observe(callback: (Boolean) -> Unit) = callback(false)

    private var tutorialSkipped = false

    override fun startTutorial(then: (Boolean) -> Unit) {
        // A new tutorial clears an earlier skip-all.
        tutorialSkipped = false
        // then learns only whether the first page is showing; the later pages follow as each one
        // closes.
        then(showTutorialPage(0))
    }

    // The pages in their order (each one's number is its getTotalPages()); a closed page leads to the
    // next; after the last one, or skip-all, the launcher goes on with its own tutorial steps.
    private fun showTutorialPage(index: Int): Boolean {
        // The index order is the page order; a new page needs its own branch before else.
        val page = when (index) {
            0 -> ConsoleStyleDialog(this)
            1 -> IdeTutorialDialog(this)
            2 -> FontDialog(this, true)
            3 -> ResultTutorialDialog(this)
            4 -> KeyboardStyleDialog(this, true)
            else -> null
        }
        // Skip-all takes effect when the current page closes: no further page shows, and the
        // launcher's tutorial starts.
        if (page == null || tutorialSkipped) {
            EventBus.getDefault().post(StartOriginalTutorialEvent())
            return false
        }
        // Every close, however it happens, leads to the next index; this is what moves the chain
        // on.
        page.setOnDismissListener { showTutorialPage(index + 1) }
        page.showTutorial(true) { _, _, _ -> }
        // Tells the caller whether this page is on screen.
        return page.isShowing
    }

    @Subscribe
    fun onSkipAllEvent(event: SkipAllEvent) {
        tutorialSkipped = true
    }

    // A part that needs a signed-in user (chat 2, location 3, plugin unlock 4) asks for the sign-in.
    @Subscribe
    fun onLoginRequestEvent(event: LoginRequestEvent) {
        // The request's source goes on to LoginActivity with false.
        LoginActivity.start(this, false, event.from)
    }

    /**
     * The templates are full-alpha ARGB values. Each is above Int.MAX_VALUE as written, so toInt()
     * makes it a negative Int.
     */
    companion object {
        /** The colour templates: each one colours the console text, theme, pipes and keys. */
        private val colorTemplates = listOf(0xFF00FF19.toInt(), 0xFF04FCF2.toInt(), 0xFFFFAB0D.toInt(),
                0xFFFF5555.toInt(), 0xFF448AFF.toInt(), 0xFFFFFFFF.toInt())
    }
}
