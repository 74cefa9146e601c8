/*
 * Robolectric tests that operate the Home launcher only through its on-screen keyboard and result
 * list. start() idles through startup, then clicks the input area so the keyboard is shown. type()
 * taps one key per character and idles 50 ms after each key and 1 second at the end. Results are
 * read from the RecyclerView tagged "selections", and tap() clicks the first row showing a given
 * label. Each test begins by publishing an empty remote-config map.
 */
package com.ss.terminal

import testing.texts
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.github.ahmadaghazadeh.editor.widget.CodeEditor
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.ss.aris.open.im.ConversationFactory
import com.ss.aris.open.im.IConversation
import com.ss.aris.open.im.IIMClient
import com.ss.aris.open.im.ISTalk
import com.ss.aris.open.pipes.entity.Pipe
import com.ss.arison.R
import com.ss.berris.home.Home
import indi.shinado.piping.account.UserInfo
import indi.shinado.piping.account.UserLoginEvent
import indi.shinado.piping.pipes.impl.talk.Conversation
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

/** note, recording and chat typed on the running launcher's own keyboard. */
@RunWith(RobolectricTestRunner::class)
class CommandsFlowTest {

    private val app = RuntimeEnvironment.getApplication()

    private fun idle(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    /**
     * Idles 8 s for startup, clicks the input area, then waits another second before any key is
     * looked up.
     */
    private fun start(): Home = Robolectric.buildActivity(Home::class.java).setup().get().also {
        idle(8000)
        it.findViewById<View>(R.id.inputDisplayArea).performClick()
        idle(1000)
    }

    /** Taps each key ("\n" is enter), switching to the symbols page for digits. */
    private fun type(home: Home, text: String) {
        val keys = home.findViewById<ViewGroup>(R.id.keyboard_container)
        // Only a visible key whose text equals the label matches, so keys on a hidden keyboard
        // page are ignored.
        fun key(label: String) = keys.touchables.firstOrNull { it.isShown && (it as? TextView)?.text == label }
        // "\n" and " " map to the "enter" and "space" keys. A label missing from the current page
        // is retried after clicking "123", and again after clicking "abc". If it is still missing,
        // the !! fails the test.
        text.forEach { c ->
            val label = when (c) { '\n' -> "enter"; ' ' -> "space"; else -> c.toString() }
            (key(label) ?: key("123")!!.performClick().let { key(label) ?: key("abc")!!.performClick().let { key(label)!! } }).performClick()
            idle(50)
        }
        idle(1000)
    }

    /**
     * Depth-first search in child order. It does not look inside a view that already matches.
     */
    private fun <T : View> find(view: View, type: Class<T>): List<T> = if (type.isInstance(view)) listOf(type.cast(view)!!)
        else (view as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { find(g.getChildAt(it), type) } } ?: emptyList()

    private fun results(home: Home) = home.findViewById<View>(android.R.id.content).findViewWithTag<RecyclerView>("selections")

    /**
     * first { } throws when no row shows the label. The 1-second idle lets the command's result
     * show.
     */
    private fun tap(home: Home, label: String) = results(home).let { list ->
        (0 until list.childCount).map { list.getChildAt(it) }.first { texts(it).contains(label) }.performClick().also { idle(1000) }
    }

    @Before
    fun setUp() = FirebaseRemoteConfig.publish(emptyMap())

    @Test
    fun noteSavesTwoNotesWithItsMenuAndOpensTheFirstByItsNumber() {
        val home = start()
        // Looked up again on each call, because each "note" command may put up a new editor.
        val editor = { find(home.window.decorView, CodeEditor::class.java).single() }
        val dialogs = ShadowDialog.getShownDialogs().size
        type(home, "note\n")
        @Suppress("UNCHECKED_CAST")
        assertEquals(listOf("save", "quit", "new", "delete"), (results(home).adapter as BaseQuickAdapter<Pipe, *>).data.map { it.displayName })
        editor().textProcessor.setText("milk")
        tap(home, "save")
        Thread.sleep(1000) // a note's key is its creation time to the second
        type(home, "note\n0")
        editor().textProcessor.setText("eggs")
        tap(home, "save")
        // Mode 0 is MODE_PRIVATE. Each saved note is one entry whose value is its text.
        val notes = app.getSharedPreferences("p_note", 0).all
        assertEquals(setOf("milk", "eggs"), notes.values.toSet())
        // Saving must not have shown any new dialog.
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size)
        // The number typed is the 1-based position of the "milk" entry in the preferences map. If
        // that key comes first, "note", enter and then "1" are typed.
        type(home, "note\n" + (notes.keys.indexOf(notes.keys.first { notes[it] == "milk" }) + 1))
        assertEquals("milk", editor().text)
    }

    /**
     * After the permission is granted and the capture request returns RESULT_OK with an intent,
     * the started service must get that result code and that intent.
     */
    @Test
    fun recordingHandsTheServiceTheResultCodeAndroidGave() {
        val home = start()
        type(home, "recording\n")
        val asked = shadowOf(home).lastRequestedPermission
        // Answers with the same request code and permissions Home asked for, granting them.
        home.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, intArrayOf(PackageManager.PERMISSION_GRANTED))
        shadowOf(home).receiveResult(shadowOf(home).nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent("projection"))
        val service = shadowOf(app).nextStartedService
        @Suppress("DEPRECATION")
        assertEquals(Activity.RESULT_OK to "projection", service.getIntExtra("resultCode", 0) to service.getParcelableExtra<Intent>("data")!!.action)
    }

    @Test
    @Config(qualifiers = "xhdpi")
    fun chatWithTwoUsersShowsTheLinesEachSendsAndReceives() {
        // A second user, bob, connects before Home starts. Every message he receives is collected
        // in got.
        val bob = ConversationFactory.getTalk()
        var bobClient: IIMClient? = null
        val got = ArrayList<ISTalk.Message>()
        bob.connect("bob", object : ISTalk.ConnectionCallback {
            override fun onConnected(client: IIMClient) { bobClient = client }
            override fun onConnectFailure(msg: String) {}
        })
        bob.registerReceiver { got += it }
        val home = start()
        // Logs in as alice through the login event Home listens for.
        EventBus.getDefault().post(UserLoginEvent(UserInfo().apply { nickName = "alice" }))
        // No enter is typed, so the result list offers the "Agent@bob" row, which is tapped next.
        type(home, "bob")
        tap(home, "Agent@bob")
        type(home, "hi bob\nare you there\n")
        // Bob replies to the sender of the first message he received, which is alice's session.
        bobClient!!.createConversation(got[0].from.uId, object : IIMClient.ConnectionCallback {
            override fun onConnected(conversation: IConversation) = conversation.sendMessage("yes", object : IConversation.ConnectionCallback {
                override fun onConnected() {}
                override fun onConnectFailure(reason: String) {}
            })
            override fun onConnectFailure(reason: String) {}
        })
        idle(1000)
        // Bob must receive both lines separately and in order.
        assertEquals(listOf("hi bob", "are you there"), got.map { it.text })
        val chat = find(home.window.decorView, RecyclerView::class.java).single { it.adapter is indi.shinado.piping.pipes.impl.talk.ChatAdapter }
        @Suppress("UNCHECKED_CAST")
        assertEquals(listOf("Initializing connection...", "Agent bob is online.", "hi bob", "are you there", "yes"),
                (chat.adapter as BaseQuickAdapter<Conversation, *>).data.map { it.message })
        assertEquals(600, (chat.parent as View).layoutParams.width)
        // The reply must appear exactly once among the chat's shown texts.
        assertEquals(listOf("yes"), texts(chat).filter { it == "yes" })
    }
}
