/*
 * Runs the plugin slots on a Host activity that hands out one shared dialog, with SlotsConsole as
 * the console and plugin host. setUp fixes the device data the status plugins read: a sticky
 * battery broadcast at 57 of 100, 1 GB free of 4 GB, and a fixed wall clock. The tests show plugin
 * 13 in slot 1, pick from its plugin list, open pipe 58 with a widget id in an overlay, and build
 * the top widget from the stored widget id. tearDown releases every plugin shown.
 */
package com.ss.arison.plugins

import testing.texts
import android.app.ActivityManager
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.BatteryManager
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.activeandroid.ActiveAndroid
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.ss.aris.open.console.UtilityConsole
import com.ss.aris.open.console.impl.AdvanceConsole
import com.ss.aris.open.console.impl.Overlay
import com.ss.aris.open.pipes.entity.Pipe
import com.ss.arison.PipesLoaderImpl
import com.ss.arison.R
import com.ss.arison.plugins.imp.SethStatusPlugin
import com.ss.berris.DialogProvider
import com.ss.terminal.WidgetFactory
import indi.shinado.piping.config.InternalConfigs
import indi.shinado.piping.pipes.core.PipeManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.text.SimpleDateFormat
import java.time.Duration
import java.util.Date
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class PluginsTest {

    /** The launcher's screen as far as plugins need it: dialogs. */
    class Host : AppCompatActivity(), DialogProvider {
        private val shared by lazy { Dialog(this) }
        /**
         * Every call returns the same lazily built dialog, so the picker test can find the list in
         * host.dialog after select().
         */
        override fun getDialog(): Dialog = shared
        override fun createPopupDialog(contentView: View?): DialogInterface = TODO()
        override fun createDialogWithButton(contentView: View?, text: String?, ok: DialogInterface.OnClickListener?): DialogInterface = TODO()
        override fun createDialogWithButtons(title: Int, content: Int, ok: Int, okListener: DialogInterface.OnClickListener,
                                             neutral: Int, neutralListener: DialogInterface.OnClickListener): DialogInterface = TODO()
        override fun createViewDialog(contentView: View?): DialogInterface = TODO()
    }

    /** The console hosting the plugin slots, swapping a slot as BasePluginsLauncher.onPluginSelected does. */
    class SlotsConsole(private val host: Host, val container: ViewGroup) : UtilityConsole(host), IPluginHost {
        val settings = PluginSettings(host)
        val plugins = ArrayList<PluginPresenter>()
        val overlays = ArrayList<View>()

        fun showSlot(slot: Int) {
            // The plugin is built from the id saved for the slot, created, and asked for its view
            // before it is placed.
            val plugin = PluginRegistry.createPlugin(slot, settings.getSlot(slot), host, this, container)
            plugin.onCreate()
            val view = plugin.createView(0)
            // Slots are 1-based and filled in order: showing slot 1 with an empty list appends,
            // while showing slot 1 again with one plugin releases it and swaps the new one in at
            // index 0.
            if (plugins.size >= slot) {
                plugins[slot - 1].release()
                plugins[slot - 1] = plugin
                container.removeViewAt(slot - 1)
            } else plugins += plugin
            container.addView(view, slot - 1, ViewGroup.LayoutParams(400, 400))
            plugin.setSelectedPosition(0xFF00FF00.toInt())
            plugin.start {}
        }

        /**
         * Choosing a plugin stores its id for the slot first, so showSlot builds the new choice.
         */
        override fun onPluginSelected(slot: Int, id: Int) {
            settings.setSlot(slot, id)
            showSlot(slot)
        }

        override fun translate(str: String) = settings.getSetting(str)
        override fun trackEvent2(action: String?, label: String?) {}

        override fun displayOverlay(view: View, pipe: Pipe?, w: Int, h: Int, callback: AdvanceConsole.ViewEventCallback?): Overlay {
            // The overlay view is added to the host at w by h and recorded; dismissing it runs the
            // follow-up at once.
            host.addContentView(view, ViewGroup.LayoutParams(w, h))
            overlays += view
            return object : Overlay {
                override fun dismiss(then: () -> Unit) = then()
            }
        }
    }

    private val app = RuntimeEnvironment.getApplication()
    private lateinit var host: Host
    private lateinit var console: SlotsConsole
    private val looper get() = shadowOf(Looper.getMainLooper())

    @Before
    fun setUp() {
        FirebaseRemoteConfig.publish(emptyMap())
        ActiveAndroid.initialize(app)
        host = Robolectric.buildActivity(Host::class.java).setup().get()
        val container = FrameLayout(host)
        host.setContentView(container)
        console = SlotsConsole(host, container)
        // The device the status feeds read: battery 57 of 100, 1 of 4 GB free, a fixed clock.
        app.sendStickyBroadcast(Intent(Intent.ACTION_BATTERY_CHANGED)
            .putExtra(BatteryManager.EXTRA_LEVEL, 57).putExtra(BatteryManager.EXTRA_SCALE, 100))
        // 4L shl 30 is 4 GiB and 1L shl 30 is 1 GiB, so memory reads 25% free, while the battery
        // reads 57%.
        shadowOf(app.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager).setMemoryInfo(
            ActivityManager.MemoryInfo().apply { totalMem = 4L shl 30; availMem = 1L shl 30 })
        SystemClock.setCurrentTimeMillis(1_700_000_000_000L)
    }

    @After
    fun tearDown() {
        // Releases each plugin shown so none keeps running into the next test.
        console.plugins.forEach { it.release() }
    }

    @Test
    fun aSlotShowsItsPluginWithBatteryMemoryAndTime() {
        console.settings.setSlot(1, 13)
        console.showSlot(1)
        looper.idleFor(Duration.ofSeconds(2))

        assertTrue(console.plugins[0] is SethStatusPlugin)
        val shown = texts(console.container)
        // The clock shows the time of its last tick, up to a few seconds before this reading.
        val now = System.currentTimeMillis()
        // Accepts the time now or up to three seconds earlier, four candidates in all.
        val times = (0..3).map { SimpleDateFormat("HH:mm:ss", Locale.ENGLISH).format(Date(now - it * 1000L)) }
        assertTrue(shown.toString(), shown.containsAll(listOf("57%", "25%")) && times.any { it in shown })
    }

    private fun tap(rv: RecyclerView, position: Int) {
        rv.scrollToPosition(position)
        looper.idle()
        // The row must be bound after scrolling and idling, or the !! fails.
        val v = rv.findViewHolderForAdapterPosition(position)!!.itemView
        val x = v.left + v.width / 2f
        val y = v.top + v.height / 2f
        val t = SystemClock.uptimeMillis()
        // A down and an up at the row's centre, 20 ms apart, make a tap through the list's own
        // touch handling.
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0))
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, x, y, 0))
        looper.idle()
    }

    @Test
    fun thePickerListsTheRegistryAndOnlyAFreePickReplacesTheSlot() {
        console.settings.setSlot(1, 13)
        console.showSlot(1)
        looper.idle()
        console.plugins[0].select()
        looper.idle()
        val list = host.dialog.findViewById<RecyclerView>(R.id.recyclerView)
        // The picker's items must be every registry plugin, in registry order.
        assertEquals(PluginRegistry.getAll().map { it.id }, (0 until list.adapter!!.itemCount).map { console.plugins[0].pluginAdapter.getItem(it)!!.id })

        // The first plugin that is neither free nor the current 13; tapping it must leave the slot
        // unchanged.
        val locked = PluginRegistry.getAll().indexOfFirst { !it.isFree && it.id != 13 }
        tap(list, locked)
        assertEquals(13, console.settings.getSlot(1))

        val free = PluginRegistry.getAll().indexOfFirst { it.isFree }
        // Tapping the first free plugin stores its id, replaces the slot's plugin and closes the
        // dialog.
        tap(list, free)
        assertEquals(PluginRegistry.getAll()[free].id, console.settings.getSlot(1))
        assertEquals(PluginRegistry.getAll()[free].id, console.plugins[0].plugin.id)
        assertTrue(!host.dialog.isShowing)
    }

    @Test
    fun pipe58OpensTheWidgetIdInAnOverlay() {
        val manager = PipeManager(host, console)
        manager.load(PipesLoaderImpl())
        // A copy of pipe 58's default pipe with the executable ?widgetId=13 asks for that widget
        // in an overlay.
        Pipe(manager.getBasePipeById(58).defaultPipe).apply { executable = "?widgetId=13" }.startExecution()
        looper.idleFor(Duration.ofSeconds(2))

        assertEquals(1, console.overlays.size)
        // Exactly one overlay must open, and it must show the 57% battery.
        assertTrue(texts(console.overlays[0]).contains("57%"))
    }

    @Test
    fun theTopWidgetOfTheStoredIdShowsTheBattery() {
        // Builds the widget for the id InternalConfigs stores, then runs create, view, resume, 1.1
        // s of looper time and destroy, in that order.
        val widget = WidgetFactory.createWidget(InternalConfigs(host).widgetId)!!
        val parent = FrameLayout(host)
        widget.onCreate(host, console)
        parent.addView(widget.getView(parent, ""))
        widget.onResume()
        looper.idleFor(Duration.ofMillis(1100))
        assertTrue(texts(parent).toString(), texts(parent).any { it.contains("57") })
        widget.onDestroy()
    }
}
