/*
 * Checks how a theme's JSON config reaches the launcher: stored settings, EventBus posts, the
 * user's cloud record, and the dialogs a store tap opens. Each test builds its theme with theme(),
 * whose config carries every key the apply path needs, then applies it through ThemeActions,
 * ThemeApplier, a preview screen or a simulated store tap. This class is registered on the default
 * bus for every event type, so events holds each post of a test in order; setUp registers and
 * tearDown unregisters, because the bus is shared across the whole process. Cloud storage, the
 * signed-in account, ads, billing and remote config are cleared first, so any state a test sees
 * was set by that test.
 */
package com.ss.berris.themes

import adnetwork.AdNetwork
import android.app.Dialog
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Looper
import android.view.View
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import billing.FreeMethodDialog
import billing.PremiumDialog
import cloud.storage.CloudStorage
import com.android.billingclient.api.BillingClient
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.ss.a2is.termux.R
import com.ss.aris.open.console.functionality.ITextureAris
import com.ss.arison.ScriptValue
import com.ss.arison.model.ColorEntry
import com.ss.arison.model.MethodPreview
import com.ss.arison.model.OffsetValue
import com.ss.arison.multiple.IntegerListHolder
import com.ss.arison.plugins.PluginSettings
import com.ss.berris.accounts.LoginActivity
import com.ss.berris.configs.ThemeApplier
import com.ss.berris.impl.AppPreferences
import com.ss.berris.store.ApplyForFreeDialog
import com.ss.berris.store.EarnPointsDialog
import com.ss.berris.themes.preview.PreviewActivity
import indi.shinado.piping.account.UserInfo
import indi.shinado.piping.account.UserManager
import indi.shinado.piping.config.InternalConfigs
import indi.shinado.piping.config.RestartEvent
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class ThemeApplyTest {

    private val app = RuntimeEnvironment.getApplication()
    /**
     * Receives every post, since the subscriber takes Any; the tests count and filter it by type.
     */
    private val events = mutableListOf<Any>()
    /**
     * A getter, so each read builds InternalConfigs anew and sees what the code under test stored.
     */
    private val configs get() = InternalConfigs(app, app.packageName)

    @Subscribe
    fun on(event: Any) {
        events += event
    }

    @Before
    fun setUp() {
        CloudStorage.clear()
        LoginActivity.account = null
        AdNetwork.reset()
        BillingClient.reset()
        FirebaseRemoteConfig.publish(emptyMap())
        EventBus.getDefault().register(this)
    }

    @After
    fun tearDown() = EventBus.getDefault().unregister(this)

    /**
     * Pairs in extra replace same-named keys, because a map plus a pair keeps the later value;
     * consoleStyle is set to the current one so nothing restarts unless a test overrides it, as
     * the restart test does with the current style plus 1.
     */
    private fun theme(id: Int, vararg extra: Pair<String, Any>) = Theme2().apply {
        this.id = id
        name = "Neon"
        config = JSONObject(mapOf("textSize" to 18, "initText" to "hi", "consoleOutput" to "> ",
                "executingString" to "run", "colorBase" to 0xFF00FF00.toInt(), "colorApp" to 1, "colorContact" to 2,
                "colorPipe" to 3, "colorTheme" to 4, "keyboardButtonColor" to 5, "keyboardBackground" to 6,
                "keyboardTextColor" to 7, "InputMethod" to 1, "keyboardStyle" to 2, "displaySymbols" to true,
                "wallpaper" to "drawable://1", "showPlugins" to true, "p_slot1" to 11, "p_slot2" to 12,
                "consoleStyle" to configs.consoleStyle) + extra).toString()
    }

    /**
     * Runs only main-looper tasks due now, without moving the clock.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Test
    fun appliedThemeIsStoredRestylesTheLauncherAndSyncsToTheSignedInUser() {
        // Signing in goes through LoginActivity with this account, so the applied theme can be
        // written to a Users row whose platformId is p1.
        LoginActivity.account = UserInfo().apply { platformId = "p1"; nickName = "neo" }
        LoginActivity.start(app)
        Robolectric.buildActivity(LoginActivity::class.java).setup()
        idle()
        ThemeActions.applyTheme(app, theme(7), "free")
        idle()

        assertEquals(18, configs.textSize)
        assertEquals(0xFF00FF00.toInt(), configs.getTextColor(ITextureAris.ColorType.BASE, 0))
        assertEquals(5, configs.keyboardButtonColor)
        assertEquals(11, PluginSettings(app).getSlot(1))
        assertEquals(12, PluginSettings(app).getSlot(2))
        assertEquals("drawable://1", AppPreferences(app).getPackageValue(app.packageName))
        assertEquals("7", configs.appliedThemesIds)
        // 18 is the theme's textSize, expected back as the offset of a posted OffsetValue.
        assertTrue(events.any { it is OffsetValue && it.offset == 18 })
        assertTrue(events.any { it is ColorEntry && it.type == ITextureAris.ColorType.BASE })
        assertTrue(events.any { it is IntegerListHolder })
        val preview = events.filterIsInstance<MethodPreview>().single()
        // Exactly one MethodPreview is expected, pairing the apply method free with the theme
        // name.
        assertEquals("free" to "Neon", preview.method to preview.preview)
        assertFalse(events.any { it is RestartEvent })
        // The user's cloud row must record 7 as applied, and its objectId must be the id
        // UserManager now holds locally.
        val user = CloudStorage.find("Users", listOf(arrayOf("platformId", CloudStorage.EQUAL, "p1")), null, -1).single()
        assertEquals("7", user["appliedThemes"])
        assertEquals(user["objectId"], UserManager(app).user!!.id)
    }

    @Test
    fun withNobodySignedInApplyingOpensTheSignIn() {
        ThemeApplier.applyThemeJson(app, theme(3).config, "", 3)
        // With no account, the apply starts LoginActivity, yet the theme id is still stored
        // locally and no user is created.
        assertEquals(LoginActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
        Robolectric.buildActivity(LoginActivity::class.java).setup()
        idle()
        assertNull(UserManager(app).user)
        assertEquals("3", configs.appliedThemesIds)
    }

    @Test
    fun aThemeMissingARequiredKeyChangesNothing() {
        // Dropping the single key colorPipe must leave everything untouched: no posts, no applied
        // id, and slot 1 still at its default of -1.
        val json = JSONObject(theme(4).config).apply { remove("colorPipe") }
        ThemeApplier.applyThemeJson(app, json.toString(), "p", 4)
        assertTrue(events.isEmpty())
        assertEquals("", configs.appliedThemesIds)
        assertEquals(-1, PluginSettings(app).getSlot(1))
    }

    @Test
    fun aNewConsoleStyleOrStartUpItemsRestartTheLauncherInsteadOfPreviewing() {
        // One more than the current style always differs from it, which together with startUpItems
        // is expected to post a RestartEvent instead of a preview.
        val style = configs.consoleStyle + 1
        ThemeApplier.applyThemeJson(app, theme(5, "consoleStyle" to style, "startUpItems" to "3;;7").config, "pv", 5, "purchase")
        val restart = events.filterIsInstance<RestartEvent>().single()
        assertEquals(listOf(RestartEvent.ACTION_APPLY_THEME, "pv", "purchase"), listOf(restart.action, restart.preview, restart.method))
        // Two ScriptValue posts are expected on this restarting path.
        assertEquals(2, events.filterIsInstance<ScriptValue>().size)
        assertFalse(events.any { it is MethodPreview })
        assertEquals(style, configs.consoleStyle)
        assertEquals("3;;7", configs.startUpItems)
    }

    @Test
    fun aForcedApplyWithoutRestartPostsNoPreview() {
        // The true argument forces the apply; settings are stored but neither a preview nor a
        // restart is posted.
        ThemeApplier.applyThemeFromJson(app, JSONObject(theme(6).config), "", true)
        assertEquals(18, configs.textSize)
        assertFalse(events.any { it is MethodPreview || it is RestartEvent })
    }

    @Test
    fun theDefaultThemeResetsAndATooNewThemeAsksForAnUpdate() {
        configs.textSize = 30
        // Theme id 0 is treated as the default: resetting posts ThemeResetEvent and changes the
        // text size away from 30, while id 8 returns false.
        assertTrue(ThemeActions.resetIfDefault(app, theme(0)))
        assertTrue(events.any { it is ThemeResetEvent })
        assertFalse(configs.textSize == 30)
        assertFalse(ThemeActions.resetIfDefault(app, theme(8)))

        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        // A minimum version of Int.MAX_VALUE can never be met, so the check fails and shows a
        // dialog; the same theme without it passes.
        assertFalse(ThemeActions.checkMinVersion(activity, theme(9).apply { minVersionCode = Int.MAX_VALUE }))
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
        assertTrue(ThemeActions.checkMinVersion(activity, theme(9)))
    }

    /** Opens the preview as its callers do and draws frames until it has come in (the dock's line grows per frame). */
    private fun preview(theme: Theme2): PreviewActivity {
        PreviewActivity.start(app, theme, "store")
        val activity = Robolectric.buildActivity(PreviewActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        frames(activity)
        return activity
    }

    /**
     * Each pass draws the window onto a 480 by 800 bitmap and advances the looper 100 ms, for at
     * most 100 passes, that is ten seconds of looper time, stopping once layout_header is visible.
     */
    private fun frames(activity: PreviewActivity) {
        val canvas = Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888))
        shadowOf(Looper.getMainLooper()).idle()
        repeat(100) {
            if (activity.findViewById<View>(R.id.layout_header).visibility == View.VISIBLE) return
            activity.window.decorView.draw(canvas)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        }
    }

    /**
     * The cast holds only while the wallpaper is a ColorDrawable, which is why these themes pass a
     * color int as their wallpaper.
     */
    private fun PreviewActivity.wallpaper() = (findViewById<ImageView>(R.id.wallpaper).drawable as ColorDrawable).color

    @Test
    fun thePreviewShowsTheThemeAndApplyNextAndCloseDoWhatTheySay() {
        // A premium user, so the preview's apply is not turned into a purchase or unlock offer.
        AppPreferences(app).setPremiumVip(true)
        theme(1, "wallpaper" to "${Color.GREEN}").apply { lastUpdateTime = 50 }.save()
        theme(2, "wallpaper" to "${Color.BLUE}", "textSize" to 21).apply { lastUpdateTime = 100 }.save()
        val shown = theme(3, "wallpaper" to "${Color.RED}").apply { lastUpdateTime = 200; save() }
        val activity = preview(shown)
        assertEquals(Color.RED, activity.wallpaper())

        // Next goes from the shown theme, updated at 200, to theme 2, updated at 100, whose
        // wallpaper is blue; nothing is applied yet.
        activity.findViewById<View>(R.id.btn_next).performClick()
        frames(activity)
        assertEquals(Color.BLUE, activity.wallpaper())
        assertEquals("", configs.appliedThemesIds)
        activity.findViewById<View>(R.id.btn_apply).performClick()
        idle()
        // Theme 2's own textSize 21 replaces the 18 every theme gets from theme(), while slot 1
        // keeps the 11 every theme shares.
        assertEquals(listOf("2", 21, 11), listOf(configs.appliedThemesIds, configs.textSize, PluginSettings(app).getSlot(1)))
        assertTrue(activity.isFinishing)

        val closing = preview(shown)
        closing.findViewById<View>(R.id.btn_close).performClick()
        assertTrue(closing.isFinishing)
        // Closing a second preview finishes it without changing what was applied.
        assertEquals("2", configs.appliedThemesIds)
    }

    /**
     * Counts the onThemeClick callbacks across a test, one per tap that ended in an apply.
     */
    private var decided = 0

    /** A tap on a theme in the store, as an unpaid user. */
    private fun tapTheme(theme: Theme2, free: Boolean): Dialog? {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        // Written out in full because the imported ThemeApplier from com.ss.berris.configs is a
        // different class with the same simple name.
        com.ss.berris.themes.ThemeApplier(activity, false).onThemeClick(theme, "store", free) { decided++ }
        idle()
        return ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }
    }

    private fun Dialog.tap(id: Int) {
        findViewById<View>(id).performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
    }

    @Test
    fun aFreeThemeAppliesAfterItsAdAndAnAppliedOneAppliesAtOnce() {
        AdNetwork.give(AdNetwork.INTERSTITIAL)
        val free = tapTheme(theme(151), free = true) as ApplyForFreeDialog
        assertEquals("", configs.appliedThemesIds)
        free.tap(R.id.btn_earn_points)
        AdNetwork.showing()!!.close()
        idle()
        assertEquals(listOf("151", 18, 1), listOf(configs.appliedThemesIds, configs.textSize, decided))

        FirebaseRemoteConfig.publish(mapOf("has_paid_themes" to "true"))
        configs.textSize = 30
        // Theme 151 is already applied, so with paid themes on a second tap still opens no dialog,
        // applies again, bringing textSize back from 30 to 18, and raises decided to 2.
        assertNull(tapTheme(theme(151), free = false))
        assertEquals(listOf(18, 2), listOf(configs.textSize, decided))
    }

    @Test
    fun aPaidThemeForAnUnpaidUserOffersPurchaseOrEarnPointsAndIsNotApplied() {
        val premium = tapTheme(theme(8), free = false) as PremiumDialog
        // Purchase then cancel should leave FreeMethodDialog as the latest dialog.
        premium.tap(R.id.btn_purchase)
        premium.tap(R.id.btn_cancel)
        assertTrue(ShadowDialog.getLatestDialog() is FreeMethodDialog)

        // Strategy 1 offers EarnPointsDialog for the same paid theme; with no ad given, its earn
        // tap closes it and nothing is applied, counted or made premium.
        FirebaseRemoteConfig.publish(mapOf("apply_theme_strategy" to "1"))
        val earn = tapTheme(theme(8), free = false) as EarnPointsDialog
        earn.tap(R.id.btn_earn_points)
        assertFalse(earn.isShowing)
        assertEquals(listOf("", 0, false), listOf(configs.appliedThemesIds, decided, AppPreferences(app).isPremiumVip))
    }
}
