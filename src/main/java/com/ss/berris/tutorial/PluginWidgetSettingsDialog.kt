/*
 * Offers six plugin-and-color presets on a one-page, three-column tutorial grid, previews the
 * tapped one live, and saves it only once it is unlocked. The constructor builds parallel lists
 * where index 0 holds the resource defaults and the current content color, and later indices hold
 * presets, so every list is read with the same selectedIndex. updateButton broadcasts a preview
 * over EventBus, publishState broadcasts entry 0 and the slots read at construction, and
 * refreshSelection writes the chosen entry to configs and PluginSettings. Entry 0 is offered
 * behind a rewarded ad and the others behind a purchase; both onLoadStarted and a successful
 * purchase callback end in refreshSelection.
 */
package com.ss.berris.tutorial

import android.app.Activity
import android.graphics.Color
import android.os.Handler
import android.view.View
import billing.PremiumDialog
import com.ss.a2is.termux.R
import com.ss.aris.KeyboardSettings
import com.ss.aris.ThemeConfig
import com.ss.aris.open.console.functionality.ITextureAris
import com.ss.arison.model.ColorEntry
import com.ss.arison.model.IndexValue
import com.ss.arison.multiple.IntegerListHolder
import com.ss.arison.plugins.PluginRegistry
import com.ss.arison.plugins.PluginSettings
import com.ss.berris.PurchaseManager
import com.ss.berris.configs.s.KeyboardTextColorSetting
import com.ss.berris.configs.s.KeyboardButtonColorSetting
import com.ss.views.CodingTextView
import org.greenrobot.eventbus.EventBus

class PluginWidgetSettingsDialog(activity: Activity, purchase: Boolean = true) : TutorialDialog(activity, TutorialAnalytics.TAG + "_PL", false, purchase){

    private val themeConfig = ThemeConfig()
    /**
     * Style is read once at construction; value 3 switches both the preview and the save to
     * colored buttons with -1 key text, which is the ARGB int for opaque white.
     */
    private val keyColorStyle = configs.getKeyboardStyle(KeyboardSettings().style)

    private val plugins = PluginSettings(activity)
    /**
     * Slot ids as stored when the dialog is built; publishState sends these back whatever was
     * previewed.
     */
    private val p1 = plugins.getSlot(1)
    private val p2 = plugins.getSlot(2)
    private val p3 = plugins.getSlot(3)

    /**
     * Resource defaults that become entry 0 of the parallel lists.
     */
    private val s1 = activity.resources.getInteger(R.integer.slot1_default_id)
    private val s2 = activity.resources.getInteger(R.integer.slot2_default_id)
    private val s3 = activity.resources.getInteger(R.integer.slot3_default_id)
    private val wid = activity.resources.getInteger(R.integer.df_widgetId)
    /**
     * Icon for entry 0, looked up from the default first-slot plugin id.
     */
    private val dfIndex = PluginRegistry.getPluginIcon(s1)

    /**
     * Parallel lists indexed by selectedIndex; tile feeds the grid images and is filled to six
     * entries, two rows of three columns.
     */
    private val slot1 = arrayListOf<Int>()
    private val slot2 = arrayListOf<Int>()
    private val slot3 = arrayListOf<Int>()
    private val tile = arrayListOf<Int>()
    private val widId = arrayListOf<Int>()
    private val colors = arrayListOf<Int>()

    /**
     * Preset table read column-wise: position i of these lists, with pluginIcon[i] and
     * themeColors[i], forms one preset. A -1 in interestSlot3 marks a preset with no third slot.
     */
    private val interestSlot1 = listOf(25, 26, 10, 36, 35, 29)
    private val interestSlot2 = listOf(9, 4, 5, 37, 2, 27)
    private val interestSlot3 = listOf(24, 2, 7, -1, -1, 28)
    private val interestWidgetId = listOf(-1, -1, -1, 5, 4, -1)
    private val pluginIcon = listOf(R.drawable.plugin_irm2, R.drawable.plugin_agent, R.drawable.plugin_radar, R.drawable.plugin_world_map, R.drawable.plugin_globe, R.drawable.plugin_bat_suit)
    /**
     * Hex literals above 0x7fffffff are Long in Kotlin, so toInt() yields the signed ARGB int that
     * parseColor also returns.
     */
    private val themeColors = listOf(Color.parseColor("#04fcf2"), 0xddb0ff1c.toInt(), 0xff00ff00.toInt(), Color.parseColor("#ffc6ffff"), Color.parseColor("#ffc6ffff"), 0xfffff3c6.toInt())

    init {
        slot1.add(s1)
        slot2.add(s2)
        slot3.add(s3)
        tile.add(dfIndex)
        widId.add(wid)
        colors.add(themeConfig.contentColor)
        // add the presets, skipping the one matching the default first slot, until six choices exist
        for(i in 0..6){
            // Example: if s1 matches none of interestSlot1, presets 0 through 4 are added, tile
            // reaches 6 at i = 4 and the last preset is not shown. If s1 equals 25, preset 0 is
            // skipped and presets 1 through 5 fill the list.
            if(interestSlot1[i] != s1) {
                tile.add(pluginIcon[i])
                colors.add(themeColors[i])
                slot1.add(interestSlot1[i])
                slot2.add(interestSlot2[i])
                slot3.add(interestSlot3[i])
                widId.add(interestWidgetId[i])
            }
            if(tile.size == 6)
                break
        }
    }

    override fun getSubtitlesArrayId(): Int = R.array.tutorial_1

    override fun getItemDrawables(): List<Int> {
        return tile
    }

    override fun getColumnCount(): Int {
        return 3
    }

    override fun getTotalPages(): Int {
        return 1
    }

    override fun publishState() {
        // Uses index 0, not selectedIndex, so the entry-0 values are broadcast rather than the
        // previewed preset.
        val pf = colors[0]
        val widgetId = widId[0]
        if(keyColorStyle == 3){
            EventBus.getDefault().post(KeyboardButtonColorSetting(pf))
            EventBus.getDefault().post(KeyboardTextColorSetting(-1))
        }else{
            EventBus.getDefault().post(KeyboardTextColorSetting(pf))
            EventBus.getDefault().post(KeyboardButtonColorSetting(pf))
        }
        EventBus.getDefault().post(IndexValue(widgetId))
        EventBus.getDefault().post(ColorEntry(ITextureAris.ColorType.BASE, pf))
        EventBus.getDefault().post(ColorEntry(ITextureAris.ColorType.THEME, pf))
        EventBus.getDefault().post(ColorEntry(ITextureAris.ColorType.PIPE, pf))
        // Sends all three stored slot ids unfiltered, unlike the preview, which drops a third slot
        // of 0 or less.
        EventBus.getDefault().post(IntegerListHolder(listOf(p1, p2, p3)))
    }

    override fun onLoadStarted() {
        super.onLoadStarted()
        // The button animates the wait text; only when that animation finishes, and 200 ms later,
        // is the selection saved and the dialog closed.
        findViewById<CodingTextView?>(R.id.button_ctv)?.startCoding( context.getString( R.string.please_wait)){

            Handler().postDelayed({
                refreshSelection()
            }, 200)
        }
    }

    private fun refreshSelection(){
        //save those settings
        val pf = colors[selectedIndex]
        configs.setTextColor(ITextureAris.ColorType.PIPE, pf)
        configs.setTextColor(ITextureAris.ColorType.BASE, pf)
        configs.setTextColor(ITextureAris.ColorType.THEME, pf)
        if(keyColorStyle == 3){
            configs.setKeyboardButtonColor(pf)
            configs.setKeyboardTextColor(-1)
        }else{
            configs.setKeyboardButtonColor(pf)
            configs.setKeyboardTextColor(pf)
        }
        plugins.setSlot(1, slot1[selectedIndex])
        plugins.setSlot(2, slot2[selectedIndex])
        // A preset without a third slot leaves the stored slot 3 unchanged instead of clearing it.
        if(slot3[selectedIndex] > 0)
            plugins.setSlot(3, slot3[selectedIndex])

        // Written even when the entry's id is -1.
        configs.setWidgetId(widId[selectedIndex])
        // The dialog closes first, then a true result is reported.
        dismissDialog()
        notifyResult(true)
    }

    override fun updateButton(){
        val button = findViewById<CodingTextView?>(R.id.button_ctv)

        // Premium users apply any entry. Otherwise entry 0 needs an ad and every other entry a
        // purchase, matching the branches in onPrimaryAction.
        if(isPremium()) button?.startCoding( context.getString( R.string.apply), ApplyTipAction)
        else if(selectedIndex == 0) button?.startCoding( context.getString(R.string.watch_ad_to_apply), WatchAdTipAction)
        else button?.startCoding( context.getString( R.string.purchase), PurchaseTipAction)

        // Turns plugin display on in configs as soon as a tile is previewed, before anything is
        // bought or applied.
        configs.setShowPlugins(true)
        // The preview list holds two or three ids, because a third slot value of 0 or less is left
        // out.
        val l = mutableListOf<Int>(slot1[selectedIndex], slot2[selectedIndex])
        if(slot3[selectedIndex] > 0){
            l.add(slot3[selectedIndex])
        }
        EventBus.getDefault().post(IntegerListHolder(l))

        val pf = colors[selectedIndex]

        if(keyColorStyle == 3){
            EventBus.getDefault().post(KeyboardButtonColorSetting(pf))
            EventBus.getDefault().post(KeyboardTextColorSetting(-1))
        }else{
            EventBus.getDefault().post(KeyboardTextColorSetting(pf))
            EventBus.getDefault().post(KeyboardButtonColorSetting(pf))
        }
        EventBus.getDefault().post(ColorEntry(ITextureAris.ColorType.BASE, pf))
        EventBus.getDefault().post(ColorEntry(ITextureAris.ColorType.THEME, pf))
        EventBus.getDefault().post(ColorEntry(ITextureAris.ColorType.PIPE, pf))
        val widgetId = widId[selectedIndex]

        EventBus.getDefault().post(IndexValue(widgetId))
    }

    override fun onPrimaryAction() {
        //apply current Action
        if(selectedIndex == 0) showRewardedAd()
        else {
            // Disables the button and shows progress while the purchase dialog is open; the
            // callback undoes both whatever the result.
            findViewById<View?>(R.id.btn_earn_points)?.isEnabled = false
            findViewById<View?>(R.id.progress_earn_point)?.visibility = View.VISIBLE
            PremiumDialog.show(activity, "unlockWidget") {
                findViewById<View?>(R.id.btn_earn_points)?.isEnabled = true
                findViewById<View?>(R.id.progress_earn_point)?.visibility = View.GONE

                // Only a single or VIP purchase applies the entry; any other result leaves the
                // settings unchanged.
                if(it == PurchaseManager.PurchaseResult.PURCHASED_SINGLE || it == PurchaseManager.PurchaseResult.PURCHASED_VIP) {
                    refreshSelection()
                }
            }
        }
    }

    /**
     * Finish listeners passed to startCoding; none of them does any work when the animation ends.
     */
    private object ApplyTipAction : CodingTextView.OnFinishListener {
        override fun onFinish() {

        }
    }

    private object WatchAdTipAction : CodingTextView.OnFinishListener {
        override fun onFinish() {
        }

    }

    private object PurchaseTipAction : CodingTextView.OnFinishListener {
        override fun onFinish() {
        }
    }

}
