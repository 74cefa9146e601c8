package com.ss.berris.themes

import android.os.Bundle
import android.os.Looper
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import cloud.storage.CloudStorage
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
import com.ss.berris.terminal.TerminalActivity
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

@RunWith(RobolectricTestRunner::class)
class ThemeApplyTest {

    private val app = RuntimeEnvironment.getApplication()
    private val events = mutableListOf<Any>()
    private val configs get() = InternalConfigs(app, app.packageName)

    @Subscribe
    fun on(event: Any) {
        events += event
    }

    @Before
    fun setUp() {
        CloudStorage.clear()
        LoginActivity.account = null
        EventBus.getDefault().register(this)
    }

    @After
    fun tearDown() = EventBus.getDefault().unregister(this)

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

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Test
    fun appliedThemeIsStoredRestylesTheLauncherAndSyncsToTheSignedInUser() {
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
        assertTrue(events.any { it is OffsetValue && it.offset == 18 })
        assertTrue(events.any { it is ColorEntry && it.type == ITextureAris.ColorType.BASE })
        assertTrue(events.any { it is IntegerListHolder })
        val preview = events.filterIsInstance<MethodPreview>().single()
        assertEquals("free" to "Neon", preview.method to preview.preview)
        assertFalse(events.any { it is RestartEvent })
        val user = CloudStorage.find("Users", listOf(arrayOf("platformId", CloudStorage.EQUAL, "p1")), null, -1).single()
        assertEquals("7", user["appliedThemes"])
        assertEquals(user["objectId"], UserManager(app).user!!.id)
    }

    @Test
    fun withNobodySignedInApplyingOpensTheSignIn() {
        ThemeApplier.applyThemeJson(app, theme(3).config, "", 3)
        assertEquals(LoginActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
        Robolectric.buildActivity(LoginActivity::class.java).setup()
        idle()
        assertNull(UserManager(app).user)
        assertEquals("3", configs.appliedThemesIds)
    }

    @Test
    fun aThemeMissingARequiredKeyChangesNothing() {
        val json = JSONObject(theme(4).config).apply { remove("colorPipe") }
        ThemeApplier.applyThemeJson(app, json.toString(), "p", 4)
        assertTrue(events.isEmpty())
        assertEquals("", configs.appliedThemesIds)
        assertEquals(-1, PluginSettings(app).getSlot(1))
    }

    @Test
    fun aNewConsoleStyleOrStartUpItemsRestartTheLauncherInsteadOfPreviewing() {
        val style = configs.consoleStyle + 1
        ThemeApplier.applyThemeJson(app, theme(5, "consoleStyle" to style, "startUpItems" to "3;;7").config, "pv", 5, "purchase")
        val restart = events.filterIsInstance<RestartEvent>().single()
        assertEquals(listOf(RestartEvent.ACTION_APPLY_THEME, "pv", "purchase"), listOf(restart.action, restart.preview, restart.method))
        assertEquals(2, events.filterIsInstance<ScriptValue>().size)
        assertFalse(events.any { it is MethodPreview })
        assertEquals(style, configs.consoleStyle)
        assertEquals("3;;7", configs.startUpItems)
    }

    @Test
    fun aForcedApplyWithoutRestartPostsNoPreview() {
        ThemeApplier.applyThemeFromJson(app, JSONObject(theme(6).config), "", true)
        assertEquals(18, configs.textSize)
        assertFalse(events.any { it is MethodPreview || it is RestartEvent })
    }

    @Test
    fun theDefaultThemeResetsAndATooNewThemeAsksForAnUpdate() {
        configs.textSize = 30
        assertTrue(ThemeActions.resetIfDefault(app, theme(0)))
        assertTrue(events.any { it is ThemeResetEvent })
        assertFalse(configs.textSize == 30)
        assertFalse(ThemeActions.resetIfDefault(app, theme(8)))

        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        assertFalse(ThemeActions.checkMinVersion(activity, theme(9).apply { minVersionCode = Int.MAX_VALUE }))
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
        assertTrue(ThemeActions.checkMinVersion(activity, theme(9)))
    }

    class ArgsFragment : Fragment()

    @Test
    fun terminalActivityHostsTheLaunchedFragmentWithItsArguments() {
        TerminalActivity.launch(app, ArgsFragment::class.java, Bundle().apply { putString("package", "p") }, 0)
        val intent = shadowOf(app).nextStartedActivity
        val activity = Robolectric.buildActivity(TerminalActivity::class.java, intent).setup().get()
        val fragment = activity.supportFragmentManager.findFragmentById(R.id.terminal_placeholder)!!
        assertTrue(fragment is ArgsFragment)
        assertEquals("p", fragment.requireArguments().getString("package"))
    }
}
