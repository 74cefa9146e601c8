/*
 * Runs typed commands end to end through a PipeManager loaded with PipesLoaderImpl, on a
 * HostConsole and a small AppCompat Host activity that supplies dialogs and the config bridge.
 * start() builds the console and stores the manager that run() searches and tearDown() cleans.
 * Tests feed menu picks, text lines and activity results through the console's saved callbacks.
 * They advance the main looper where pipes post delayed work. The pipes cover notes, memory,
 * screen recording, chat, file listing, app-opening commands and rating. Because the default
 * EventBus outlives each test, tearDown unregisters every pipe that subscribed.
 */
package indi.shinado.piping.pipes.impl

import android.Manifest
import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.ActivityInfo
import android.media.MediaRecorder
import android.net.Uri
import android.os.Environment
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import android.app.Dialog
import androidx.recyclerview.widget.RecyclerView
import com.activeandroid.ActiveAndroid
import com.activeandroid.query.Select
import com.github.ahmadaghazadeh.editor.widget.CodeEditor
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.ss.a2is.termux.R
import com.ss.aris.open.im.ConversationFactory
import com.ss.aris.open.im.Friend
import com.ss.aris.open.im.IIMClient
import com.ss.aris.open.im.ISTalk
import com.ss.arison.PipesLoaderImpl
import com.ss.berris.DialogProvider
import indi.shinado.piping.account.UserInfo
import indi.shinado.piping.account.UserLoginEvent
import indi.shinado.piping.bridge.IConfigBridge
import indi.shinado.piping.pipes.core.PipeManager
import indi.shinado.piping.pipes.impl.recording.ScreenRecordingService
import indi.shinado.piping.pipes.impl.recording.ShareRecordingActivity
import lecho.lib.hellocharts.view.LineChartView
import org.greenrobot.eventbus.EventBus
import org.junit.After
import org.junit.Assert.assertEquals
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
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class TypedCommandsTest {

    private val app = RuntimeEnvironment.getApplication()
    /**
     * A getter, so each use asks Robolectric for the current main looper's shadow.
     */
    private val looper get() = shadowOf(Looper.getMainLooper())
    /**
     * The note pipes store each note here under its title as the key.
     */
    private val notes get() = app.getSharedPreferences("p_note", 0)
    /**
     * Set only by start(); every test calls it, which tearDown relies on.
     */
    private lateinit var manager: PipeManager

    @Before
    fun setUp() {
        FirebaseRemoteConfig.publish(emptyMap())
        // Friend rows for the chat test are read through ActiveAndroid, which must be initialised
        // first.
        ActiveAndroid.initialize(app)
    }

    @After
    fun tearDown() {
        // Pipes left registered would keep getting events, such as login events, posted by later
        // tests.
        manager.allPipes.filter { EventBus.getDefault().isRegistered(it) }.forEach { EventBus.getDefault().unregister(it) }
    }

    /** The screen the pipes run on (the launcher is not in the build yet): dialogs and the bridge. */
    private fun home(): Host = Robolectric.buildActivity(Host::class.java).setup().get()

    private fun start(host: Activity, grant: Boolean = true): HostConsole {
        val console = HostConsole(host, grant)
        manager = PipeManager(host, console)
        manager.load(PipesLoaderImpl())
        return console
    }

    /**
     * Search may return several pipes for one word, so the pipe is chosen by id; first() throws if
     * that id is not among the matches.
     */
    private fun run(text: String, id: Int) = manager.execute(manager.search(text).first { it.id == id })

    private fun pick(console: HostConsole, key: String) = console.characterInput!!.onCharacterInput(
        Regex("(\\d+)\\.</font> " + Regex.escape(key)).find(console.typed.last())!!.groupValues[1])

    @Test
    fun noteListsOpensSavesMakesANewNoteAndDeletes() {
        notes.edit().putString("todo", "milk").commit()
        val console = start(home())
        run("note", 60)
        // With at least one saved note, the pipe prints a menu whose entry 0 is "new note".
        assertTrue(console.typed.last().startsWith("Please select one of the followings.\n<font color='#f9a555'>0.</font> new note"))
        pick(console, "todo")
        val editor = console.overlays.single() as CodeEditor
        assertEquals("milk", editor.text)
        // The command results are shown only after a short delay, hence the 200 ms idle.
        looper.idleFor(Duration.ofMillis(200))
        // This order matters: index 0 is used below to save and index 3 to delete.
        assertEquals(listOf("save", "quit", "new", "delete"), console.results.map { it.displayName })
        editor.textProcessor.setText("milk, eggs")
        console.results[0].startExecution()
        assertEquals("milk, eggs", notes.getString("todo", null))
        assertEquals("Note 'todo' saved. ", console.typed.last())
        // Saving also dismisses the editor overlay.
        assertTrue(console.overlays.isEmpty())

        run("note", 60)
        // Entry 0 starts a new, untitled note.
        console.characterInput!!.onCharacterInput("0")
        (console.overlays.single() as CodeEditor).textProcessor.setText("call mum")
        looper.idleFor(Duration.ofMillis(200))
        console.results[0].startExecution()
        // A new note is saved under a generated key starting with "Archive-"; single() also checks
        // only one such key was made.
        assertEquals("call mum", notes.getString(notes.all.keys.single { it.startsWith("Archive-") }, null))

        run("note", 60)
        pick(console, "todo")
        looper.idleFor(Duration.ofMillis(200))
        // Delete asks first through the Host's createDialogWithButtons; only the positive button
        // removes the note.
        console.results[3].startExecution()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Runs the work the dialog click posted, so the note is gone before the checks.
        looper.idle()
        assertNull(notes.getString("todo", null))
        assertEquals("Note 'todo' deleted. ", console.typed.last())
        assertTrue(console.overlays.isEmpty())
    }

    @Test
    fun noteWithNoSavedNotesOpensANewOneAtOnce() {
        val console = start(home())
        run("note", 60)
        // With no saved notes there is no menu, so nothing is typed and the editor opens at once.
        assertTrue(console.typed.isEmpty())
        assertTrue(console.overlays.single() is CodeEditor)
    }

    @Test
    fun encryptVersionOfNoteEditsTheSameNotes() {
        notes.edit().putString("todo", "milk").commit()
        val console = start(home())
        // Id 61 is the encrypted variant; it reads and writes the same preferences, but edits in
        // an EditText overlay.
        run("note", 61)
        pick(console, "todo")
        val input = console.overlays.single().findViewById<EditText>(R.id.encrypt_input)
        assertEquals("milk", input.text.toString())
        input.setText("bread")
        // Found by name instead of by index, as this variant's result order is not checked.
        console.results.first { it.displayName == "save" }.startExecution()
        assertEquals("bread", notes.getString("todo", null))
    }

    @Test
    fun memoryShowsTheChartAndATapCleans() {
        val home = home()
        val console = start(home)
        run("memory", 62)
        val overlay = console.overlays.single()
        // Five seconds let the chart collect samples before the first line is checked.
        looper.idleFor(Duration.ofSeconds(5))
        assertTrue(overlay.findViewById<LineChartView>(R.id.lineChartView).lineChartData.lines[0].values.isNotEmpty())
        val bling = overlay.findViewById<View>(R.id.bling)
        assertEquals(View.VISIBLE, bling.visibility)
        // Tapping bling cleans memory; after another five seconds the text reads as cleared and
        // bling is gone.
        bling.performClick()
        looper.idleFor(Duration.ofSeconds(5))
        assertEquals(home.getString(R.string.memory_cleared), overlay.findViewById<TextView>(R.id.memory_tv).text.toString())
        assertEquals(View.GONE, bling.visibility)
    }

    @Test
    fun recordingAsksThenRecordsEightSecondsAndOpensTheShareScreen() {
        val console = start(home())
        // Drains the activities started while loading, so later checks see only what the pipe
        // starts.
        while (shadowOf(app).nextStartedActivity != null) Unit
        run("recording", 84)
        assertEquals(listOf(Manifest.permission.READ_PHONE_STATE), console.askedPermissions)
        // RESULT_OK with an empty Intent stands for the user's capture consent and leads to
        // starting the recording service.
        console.onResult!!.onActivityResult(Activity.RESULT_OK, Intent())
        val service = shadowOf(app).nextStartedService
        assertEquals(ScreenRecordingService::class.java.name, service.component!!.className)
        val path = service.getStringExtra("path")!!
        assertTrue(path.endsWith(".mp4"))
        // Starts the service with the very intent the pipe sent, using flags 0 and start id 1.
        val recording = Robolectric.buildService(ScreenRecordingService::class.java, service).create().startCommand(0, 1).get()
        // The recorder is a private field, read by reflection to check how it was set up.
        val recorder = ScreenRecordingService::class.java.getDeclaredField("mMediaRecorder").apply { isAccessible = true }.get(recording)
        // Bit rate is width × 5 × height: a 1080 × 1920 screen gives 10,368,000.
        assertEquals(service.getIntExtra("screenWidth", 0) * 5 * service.getIntExtra("screenHeight", 0),
            shadowOf(recorder as MediaRecorder).videoEncodingBitRate)
        // At 7900 ms nothing has opened yet; the next 100 ms reach 8 s, when the service stops and
        // the share screen starts.
        looper.idleFor(Duration.ofMillis(7900))
        assertNull(shadowOf(app).nextStartedActivity)
        looper.idleFor(Duration.ofMillis(100))
        assertEquals(ScreenRecordingService::class.java.name, shadowOf(app).nextStoppedService.component!!.className)
        val share = shadowOf(app).nextStartedActivity
        assertEquals(path, share.getStringExtra("path"))

        val screen = Robolectric.buildActivity(ShareRecordingActivity::class.java, share).setup().get()
        screen.findViewById<View>(R.id.btn_share_more).performClick()
        @Suppress("DEPRECATION")
        val sent = shadowOf(app).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        @Suppress("DEPRECATION")
        val uri = sent.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!
        // The file is shared through the app's FileProvider, so the stream is a content URI whose
        // path ends with the recording's file name.
        assertEquals("com.ss.a2is.termux.fileprovider", uri.authority)
        assertTrue(uri.path!!.endsWith(File(path).name))
    }

    @Test
    fun recordingStartsNothingWhenTheCaptureIsDeclined() {
        val console = start(home())
        run("recording", 84)
        // A declined capture comes back with no data; the pipe must then start no service.
        console.onResult!!.onActivityResult(Activity.RESULT_CANCELED, null)
        assertNull(shadowOf(app).nextStartedService)
    }

    @Test
    fun recordingStopsWhenThePermissionIsDenied() {
        // With grant false, the pipe stops after the permission answer: it never asks for a result
        // or starts a service.
        val console = start(home(), grant = false)
        run("recording", 84)
        assertEquals(listOf(Manifest.permission.READ_PHONE_STATE), console.askedPermissions)
        assertNull(console.requested)
        assertNull(shadowOf(app).nextStartedService)
    }

    @Test
    fun chatLineSentToAKnownFriendArrivesOnTheFriendsSide() {
        val received = ArrayList<ISTalk.Message>()
        // Connects a second party under the friend's name and collects what it receives, acting as
        // the friend's side.
        ConversationFactory.getTalk().apply {
            connect("Bob", object : ISTalk.ConnectionCallback {
                override fun onConnected(client: IIMClient) {}
                override fun onConnectFailure(msg: String) {}
            })
            registerReceiver { received += it }
        }
        val console = start(home())
        // Id 63 opens a chat with the typed name; no overlay appears until the first line is sent.
        run("Bob", 63)
        assertTrue(console.overlays.isEmpty())
        // The login event sets the sender name that the friend sees.
        EventBus.getDefault().post(UserLoginEvent(UserInfo().apply { nickName = "Alice" }))
        console.lineInput!!.onUserInput("hello bob")
        assertEquals(listOf("Alice" to "hello bob"), received.map { it.from.name to it.text })
        // After one sent line the overlay list holds 3 items.
        assertEquals(3, (console.overlays.single() as RecyclerView).adapter!!.itemCount)
        // The first message also stores the friend once in the Friend table.
        assertEquals(listOf("Bob"), Select().from(Friend::class.java).execute<Friend>().map { it.name })
        // Another command took the line; the chat gets it back when its overlay regains focus.
        console.lineInput = null
        // Regaining focus must hand the line input back to the chat.
        console.overlayEvents!!.onFocusChange(true)
        console.lineInput!!.onUserInput("still there?")
        assertEquals("still there?", received.last().text)
    }

    @Test
    fun chatWithAnUnknownNameOnlySearches() {
        val console = start(home())
        EventBus.getDefault().post(UserLoginEvent(UserInfo().apply { nickName = "Carol" }))
        run("Nobody", 63)
        // For an unknown name the pipe only prints a search message and opens no overlay and no
        // line input.
        assertEquals("Searching for agent ...", console.typed.last())
        assertTrue(console.overlays.isEmpty())
        assertNull(console.lineInput)
    }

    @Test
    fun sdcardListsTheFilesOnExternalStorage() {
        val root = Environment.getExternalStorageDirectory()
        File(root, "Music").mkdirs()
        File(root, "notes.txt").writeText("x")
        val console = start(home())
        run("sdcard", 64)
        // Folders get a trailing slash, and every entry is on its own line under an "sdcard:"
        // header.
        assertEquals("sdcard:\nMusic/\nnotes.txt\n", console.typed.single())
    }

    @Test
    fun alicodeOpensThePaymentAppAndCarModeTurnsLandscape() {
        val home = home()
        start(home)
        // Drains the start-up activities so the next check sees only the URI the pipe opens.
        while (shadowOf(app).nextStartedActivity != null) Unit
        run("alicode", 85)
        assertEquals("alipays://platformapi/startapp?appId=20000123", shadowOf(app).nextStartedActivity.dataString)
        run("car", 65)
        // The car command changes the requested orientation of the host activity, not of the
        // console.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, home.requestedOrientation)
    }

    @Test
    fun rateusShowsOnlyForTheExactWordAndAsksTheBridge() {
        val host = home()
        start(host)
        // Id 66 is offered only for the whole word; a prefix does not match it.
        assertTrue(manager.search("rateu").none { it.id == 66 })
        run("rateus", 66)
        // rateus asks the bridge once, with force set.
        assertEquals(listOf(true), host.rateCalls)
    }

    /**
     * Only two members do real work: createDialogWithButtons builds the AlertDialog the delete
     * test clicks, and rateUs records its force flag.
     */
    class Host : AppCompatActivity(), DialogProvider, IConfigBridge {
        val rateCalls = ArrayList<Boolean>()
        /**
         * The neutral label and listener go on the negative button, so tests reach them as
         * BUTTON_NEGATIVE.
         */
        override fun createDialogWithButtons(title: Int, content: Int, ok: Int, okListener: DialogInterface.OnClickListener,
                                             neutral: Int, neutralListener: DialogInterface.OnClickListener): DialogInterface =
            AlertDialog.Builder(this).setTitle(title).setMessage(content)
                .setPositiveButton(ok, okListener).setNegativeButton(neutral, neutralListener).show()
        override fun createPopupDialog(contentView: View?): DialogInterface = TODO()
        override fun createDialogWithButton(contentView: View?, text: String?, ok: DialogInterface.OnClickListener?): DialogInterface = TODO()
        override fun createViewDialog(contentView: View?): DialogInterface = TODO()
        override fun getDialog(): Dialog = TODO()
        override fun rateUs(force: Boolean, then: (Boolean) -> Unit) { rateCalls += force }
        override fun displayThemes(from: String, container: View?, onSelected: () -> Unit) {}
        override fun selectBannerWidget(onSelected: (Int) -> Unit) {}
        override fun selectPlugins(pluginId: Int, onSelected: (id: Int, preview: Boolean) -> Unit) {}
        override fun selectColorTemplate(from: String) {}
        override fun watchAdToUnlock(method: String, preview: String, forced: Boolean, then: (IConfigBridge.Status) -> Unit) {}
        override fun applyForFree(method: String, preview: String, then: (IConfigBridge.Status) -> Unit) {}
    }
}
