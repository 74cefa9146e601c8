/*
 * Decides what a tap on a theme leads to: a store page, a preview screen, a reset, a direct apply,
 * or one of several unlock dialogs, and logs each step through StoreTracker. onThemeClick tests
 * its conditions in a fixed order and returns at the first match, so earlier checks shadow later
 * ones. The private helpers show dialogs whose success callbacks go through applyThemeThen, which
 * applies the theme and then runs the caller's determinedAction. The dialog flows run
 * determinedAction only after a success status, and the download-banner path never runs it.
 */
package com.ss.berris.themes

import android.app.Activity
import android.app.Dialog
import android.view.View
import android.widget.ImageView
import analytics.firebase.RemoteConfigHelper
import app.dorvira.ApplyThemeDialog
import app.dorvira.DorviRaNotifier
import billing.FreeMethodDialog
import billing.PremiumDialog
import com.ss.a2is.termux.R
import com.ss.berris.PurchaseManager
import com.ss.berris.config.RemoteConfig
import com.ss.berris.configs.ThemeApplier as ThemeConfigHelper
import com.ss.berris.home.UpdateHelper
import com.ss.berris.impl.AppInfoHelper
import com.ss.berris.impl.AppPreferences
import com.ss.berris.store.ApplyForFreeDialog
import com.ss.berris.store.EarnPointsDialog
import com.ss.berris.store.StoreTracker
import com.ss.berris.store.SuperThemeDialog
import com.ss.berris.themes.preview.PreviewActivity
import com.ss.berris.themes.preview.PreviewCampaignActivity
import com.ss.berris.themes.preview.PreviewFragment
import com.ss.common.Logger
import com.ss.common.WrapImageLoader
import indi.shinado.piping.bridge.IConfigBridge
import indi.shinado.piping.config.InternalConfigs
import indi.shinado.piping.utils.WebsiteUtil
import links.StoreLinks

/**
 * When directApply is true, a theme that gets past the pro, preview and default checks is applied
 * at once, with no unlock dialog.
 */
class ThemeApplier(val activity: Activity, private val directApply: Boolean) {

    val hostActivity = activity
    /**
     * Supplies hasAdBeenFailing and the list of already applied theme IDs used to pick a branch.
     */
    val configs = InternalConfigs(hostActivity)
    /**
     * Remote config flags read here choose most branches in onThemeClick and applyFreeOrWatchAd.
     */
    val prefs = RemoteConfigHelper()

    /**
     * Closes the given dialog on click; showBannerDialog attaches it to its cancel button.
     */
    class DismissClickListener(private val dialog: Dialog) : View.OnClickListener {
        override fun onClick(view: View) {
            dialog.dismiss()
        }

    }


    /**
     * The theme is applied before determinedAction runs, so the action sees it in place; event
     * labels how it was unlocked, "free" or "purchase".
     */
    private fun applyThemeThen(themeJson: Theme2, event: String, determinedAction: () -> Unit) {
        ThemeActions.applyTheme(hostActivity, themeJson, event)
        determinedAction()
    }

    /**
     * from is a source tag used in logging and in the preview check; determinedFree makes a
     * non-direct click go to the watch-to-apply dialog.
     */
    fun onThemeClick(theme: Theme2, from: String, determinedFree: Boolean, determinedAction: () -> Unit) {

        if (AppInfoHelper.isPro()) {
            StoreTracker.logPro(hostActivity, from, "c_" + theme.id)
        }

        StoreTracker.logTh5(hostActivity, from, "click")

        ThemeConfigHelper.trackApplied(activity, "click")

        // Pro users only get the store page for theme.packageName, and nothing is applied here.
        if (AppInfoHelper.isPro()) {
            val url = "https://play.google.com/store/apps/details?id=" + theme.packageName
            WebsiteUtil.start(hostActivity, url)
            determinedAction()
            return
        }


        // A from tag starting with PreviewFragment.tag + "_" skips this branch, so a click made
        // inside the preview goes on to the unlock steps instead of opening another preview.
        if (prefs.getBoolean(RemoteConfigHelper.themePreviewEnabled)
                && !from.startsWith(PreviewFragment.tag + "_")) {
            StoreTracker.logTh5(hostActivity, from, "preview")
            if (prefs.getBoolean(RemoteConfigHelper.usePreviewCampaign)) PreviewCampaignActivity.start(activity, theme, from, theme.name ?: "", "")
            else PreviewActivity.start(activity, theme, from)
            determinedAction()
            return
        }

        // If resetIfDefault returns true the flow ends here and is logged as free.
        if (ThemeActions.resetIfDefault(hostActivity, theme)) {
            StoreTracker.logTh5(hostActivity, from, "free")
            determinedAction()
            return
        }

        if (!directApply) {
            // On the China build, or once ads have been failing, the user goes straight to the
            // purchase dialog.
            if (AppInfoHelper.isChinaBuild() || configs.hasAdBeenFailing()) {
                logMessage("had been failing")

                StoreTracker.logTh5(hostActivity, from, "goPremium0")

                applyWithPurchase(theme, from, false, determinedAction)
                return
            }

            if (determinedFree) {
                logMessage("free, watch to apply")
                StoreTracker.logTh5(hostActivity, from, "applyFree1")

                ApplyForFreeDialog(activity, "themes", theme.name).showThen {
                    val status = it

                    if (status == IConfigBridge.Status.APPLIED) {
                        StoreTracker.logTh5(hostActivity, from, "apply4")
                        applyThemeThen(theme, "free", determinedAction)
                    }
                }

                return
            }

            // Paid themes apply only to IDs that DorviRaNotifier does not treat as custom; custom
            // themes fall through to the strategy check below.
            if (prefs.getBoolean(RemoteConfigHelper.hasPaidThemes) && !DorviRaNotifier.isCustomTheme(theme.id)) {
                val appliedIds = configs.getAppliedThemesIds()

                // Applied IDs are stored as strings, so the numeric ID is turned into one before
                // the lookup.
                if (appliedIds.contains("" + theme.id)) {
                    StoreTracker.logTh5(hostActivity, from, "applied")
                    applyThemeThen(theme, "purchase", determinedAction)
                } else {
                    StoreTracker.logTh5(hostActivity, from, "goPremium4")

                    // This handler replaces the default free-method offer and runs when the
                    // purchase dialog ends without a purchase.
                    applyWithPurchase(theme, from, false, determinedAction) { ->
                        val ids = configs.getAppliedThemesIds()
                        // Hours become milliseconds as a Long, so large gaps do not overflow Int;
                        // 24 hours gives 86,400,000 ms.
                        val gap = prefs.getInt(RemoteConfigHelper.alarmGapInHours) * 3600000L
                        var base = AppPreferences(hostActivity).receivePushTime
                        // With no push time recorded, base is now, so only the theme at index 0 is
                        // already due.
                        if (base == 0L) base = System.currentTimeMillis()
                        val assets = DorviRaNotifier.getAppliedThemeIds(hostActivity)

                        var hasFreeThemesAllApplied = true

                        // The theme at index n is due at base + gap * n. With base 30 hours ago
                        // and a 24 hour gap, index 0 and index 1 are due, and index 2 is 18 hours
                        // ahead, so the loop stops there. An empty list leaves the flag true.
                        for ((index, i) in assets.withIndex()) {
                            val g = base + gap * index
                            val priority = System.currentTimeMillis() - g
                            logMessage("$ids ??? -> $index, $priority, $i, $hasFreeThemesAllApplied")
                            if (priority < 0) break

                            // Once a due theme is found unapplied, the flag stays false for the
                            // rest of the loop.
                            if (hasFreeThemesAllApplied) {
                                hasFreeThemesAllApplied = ids.contains(i.toString())
                            }
                        }

                        logMessage("hasFreeThemesAllApplied -> $hasFreeThemesAllApplied")

                        if (hasFreeThemesAllApplied) {
                            // A non-null value is treated as a download link for this theme, and
                            // no theme is applied on that path.
                            val downloadUrl = RemoteConfig.getValue(theme.id)
                            if (downloadUrl != null) {
                                logMessage("available for download")
                                StoreTracker.logTh5(hostActivity, from, "download")
                                showBannerDialog(theme.id, downloadUrl)
                            } else {
                                logMessage("super theme")
                                StoreTracker.logTh5(hostActivity, from, "super")

                                SuperThemeDialog(activity, "super", DorviRaNotifier.getBannerUrl(theme.id)).showWithCallback {
                                    logMessage("super theme -> " + it)
                                    if (it == IConfigBridge.Status.APPLIED) {
                                        StoreTracker.logTh5(hostActivity, from, "superApplied")
                                        // This branch uses applyThemeFromJson directly, so
                                        // ThemeActions.applyTheme and its event are not called.
                                        ThemeConfigHelper.applyThemeFromJson(hostActivity, theme.json, theme.preview)
                                        determinedAction()
                                    }
                                }
                            }
                        } else {
                            StoreTracker.logTh5(hostActivity, from, "applyD")
                            // Some theme that is already due has not been applied yet, so the
                            // apply-theme dialog is shown instead.
                            ApplyThemeDialog(hostActivity, ApplyThemeDialog.applyTag).showThen(determinedAction)
                        }
                    }
                }
                return
            }

            // Strategy 0 sends the user to purchase; any other value offers the free or ad route.
            if (prefs.getInt(RemoteConfigHelper.applyThemeStrategy) == 0) {
                StoreTracker.logTh5(hostActivity, from, "goPremium1")
                applyWithPurchase(theme, from, false, determinedAction)
            } else {
                StoreTracker.logTh5(hostActivity, from, "watchAd1")

                applyFreeOrWatchAd(theme, from, determinedAction)
            }
        } else {
            StoreTracker.logTh5(hostActivity, from, "apply0")
            applyThemeThen(theme, "purchase", determinedAction)
        }
    }

    /**
     * Offers a free unlock, or a rewarded ad if rewards are enabled, and applies the theme on
     * success.
     */
    private fun applyFreeOrWatchAd(theme: Theme2, from: String, determinedAction: () -> Unit) {
        // With rewarded ads turned off, the free dialog takes their place and only APPLIED leads
        // to applying.
        if (prefs.getBoolean(RemoteConfigHelper.rewardedNotEnabled)) {
            StoreTracker.logTh5(hostActivity, from, "applyFree0")
            ApplyForFreeDialog(activity, "themes", theme.name).showThen { status ->
                if (status == IConfigBridge.Status.APPLIED) {
                    StoreTracker.logTh5(hostActivity, from, "apply1")
                    applyThemeThen(theme, "free", determinedAction)
                }
            }

            return
        }

        StoreTracker.logTh5(hostActivity, from, "watchAd")
        EarnPointsDialog(activity, "themes", theme.name).showWithCallback({
            status ->
            logMessage("ep -> $status")
            // PURCHASED is labelled "purchase" and APPLIED is labelled "free"; any other status
            // applies nothing.
            if (status == IConfigBridge.Status.APPLIED || status == IConfigBridge.Status.PURCHASED) {
                StoreTracker.logTh5(hostActivity, from, "apply2")
                applyThemeThen(theme, if (status == IConfigBridge.Status.PURCHASED) "purchase" else "free", determinedAction)
            } else if (status == IConfigBridge.Status.FAILED) {
                StoreTracker.logTh5(hostActivity, from, "failed")
                // A failed ad shows the update dialog only when the itAdFailToUpdate flag is on.
                if (prefs.getBoolean(RemoteConfigHelper.itAdFailToUpdate)) {
                    UpdateHelper(hostActivity).showUnlockFailDialog("update3")
                }

            }

        })

    }

    // Without an explicit handler, falls back to offering the free unlock methods
    private fun applyWithPurchase(theme: Theme2, from: String, determinedFree: Boolean, determinedAction: () -> Unit, lastResortHandler: () -> Unit = { ->
        if (!AppInfoHelper.isChinaBuild() && !determinedFree) {
            // Every call in this class passes determinedFree as false, so only the build check
            // decides whether the free methods are offered.
            StoreTracker.logTh5(hostActivity, from, "unlockFree0")
            val freeDialog = FreeMethodDialog(activity, "applyTheme", FreeMethodDialog.defaultMode)
            freeDialog.setCallback { status ->
                if (status == IConfigBridge.Status.APPLIED) {
                    applyThemeThen(theme, "free", determinedAction)
                }
            }
            freeDialog.show()
        }
    }) {
        // A single purchase, a VIP purchase or earned points count as an unlock; any other result
        // goes to lastResortHandler.
        PremiumDialog.showPurchase(activity, "applyTheme", theme.preview, { status ->
            if (status == PurchaseManager.PurchaseResult.PURCHASED_SINGLE
                    || status == PurchaseManager.PurchaseResult.PURCHASED_VIP
                    || status == PurchaseManager.PurchaseResult.EARN_POINTS) {
                StoreTracker.logTh5(hostActivity, from, "apply3")
                applyThemeThen(theme, "purchase", determinedAction)
                // Returning here keeps lastResortHandler from running after a successful purchase.
                return@showPurchase
            }

            lastResortHandler.invoke()
        })
    }

    /**
     * The dialog is shown before the banner loads into it; the download button opens the store URL
     * and leaves the dialog open.
     */
    private fun showBannerDialog(theme: Int, url: String) {
        val dialog = Dialog(hostActivity, R.style.MGDialog)
        dialog.setContentView(R.layout.dialog_earn_point_download)
        dialog.show()
        WrapImageLoader.getInstance().displayImage(DorviRaNotifier.getBannerUrl(theme), dialog.findViewById<ImageView>(R.id.banner))
        val btnCancel = dialog.findViewById<View>(R.id.btn_cancel)
        btnCancel.setOnClickListener(ThemeApplier.DismissClickListener(dialog))

        val download = dialog.findViewById<View>(R.id.btn_download)
        download.setOnClickListener {
            val newUrl = StoreLinks.buildStoreUrl(hostActivity, url)

            WebsiteUtil.start(hostActivity, newUrl)
        }
    }

    private fun logMessage(s: String) {
        Logger.d("ConsumeThemeHelper", s)
    }
}
