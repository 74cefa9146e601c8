/*
 * Turns stored chat friends into searchable pipes and opens one chat overlay per friend in the
 * advanced console. Once a user is known, load connects to the talk service and lists saved Friend
 * rows as pipes. Without a user, a friend lookup posts a login request and is rerun by
 * onUserLogin. execute opens a chat when the pipe's PRI carries a uId and searches for a friend
 * when it does not. The adapters and conversations maps share the uId key: an overlay fills them
 * and closing it clears both, which also ends that chat's input loop.
 */
package indi.shinado.piping.pipes.impl.talk

import android.content.Context
import android.content.Intent
import android.net.Uri

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.activeandroid.query.Select
import com.ss.aris.open.console.SingleLineInputCallback
import com.ss.aris.open.console.impl.AdvanceConsole
import com.ss.aris.open.im.ConversationFactory
import com.ss.aris.open.im.Friend
import com.ss.aris.open.im.IConversation
import com.ss.aris.open.im.IIMClient
import com.ss.aris.open.im.ISTalk
import com.ss.aris.open.pipes.BasePipe
import com.ss.aris.open.pipes.entity.Pipe
import com.ss.aris.open.pipes.impl.ShareIntent
import com.ss.aris.open.pipes.pri.PRI
import com.ss.aris.open.pipes.search.SearchablePipe
import com.ss.aris.open.pipes.search.translator.AbsTranslator
import com.ss.common.Logger

import indi.shinado.piping.account.LoginRequestEvent
import indi.shinado.piping.account.UserInfo
import indi.shinado.piping.account.UserLoginEvent
import indi.shinado.piping.account.UserManager

import java.util.HashMap
import java.util.TreeSet

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class ChatPipe(id: Int) : SearchablePipe(id) {

    /**
     * Set in setContext and replaced by each login event. While it is null, friend lookups wait
     * for login and no service connection is made.
     */
    private var user: UserInfo? = null
    private var iTalk: ISTalk? = null
    private var iClient: IIMClient? = null
    /**
     * Held until onUserLogin gets a non-null user, then run once and cleared. A second login
     * request before then replaces it.
     */
    private var loginRunnable: Runnable? = null

    /**
     * Keyed by friend uId, from inflateConversationView until the overlay closes. Incoming
     * messages are routed by sender uId, so a message from a friend with no open chat is dropped.
     */
    private val adapters = HashMap<String, ChatAdapter>()
    /**
     * Filled only after createConversation connects, so resumeConversation does nothing for a chat
     * that is still initializing.
     */
    private val conversations = HashMap<String, IConversation>()


    private var defaultPipe: Pipe? = null

    override fun getDefaultPipe(): Pipe? {
        return defaultPipe
    }

    private fun login(loginRunnable: Runnable) {
        this.loginRunnable = loginRunnable
        EventBus.getDefault().post(LoginRequestEvent(2))
    }

    /**
     * The friend's uId becomes the PRI executable. getUIdFromPipe reads it back, so execute sends
     * such a pipe straight to startTalking.
     */
    private fun fromFriend(friend: Friend): Pipe {
        return Pipe(
            id,
            friend.name,
            PRI("pipe").addId(id).addExecutable(friend.uId).toString()
        )
    }

    /**
     * Needs a non-null user. iClient stays null until onConnected, and startTalking opens no
     * conversation without it, so chats can connect only after that.
     */
    private fun createConnection() {
        iTalk = ConversationFactory.getTalk()
        iTalk
            ?.apply { connect(user!!.nickName, object : ISTalk.ConnectionCallback {
                override fun onConnected(client: IIMClient) {
                    this@ChatPipe.iClient = client

                    // The receiver is registered inside onConnected, so messages are delivered
                    // only after the connection is up.
                    iTalk!!.registerReceiver { adapters[it.from.uId]?.onReceiveMessage(it.text, it.from) }

                }

                override fun onConnectFailure(msg: String) {
                }
            }) }
    }


    override fun load(parser: AbsTranslator, listener: BasePipe.OnItemsLoadedListener, privilege: Int) {
        // With no user yet, only the default pipe is set up; friends are loaded later by
        // onUserLogin.
        if( user != null ) {
            load()
        }

        defaultPipe = Pipe(id)
        defaultPipe?.basePipe = this
        // The guard stops repeated load calls from registering this subscriber twice, which
        // EventBus does not allow.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this)
        listener.onItemsLoaded(this, privilege)
    }

    private fun load() {
        createConnection()
        Select().from(Friend::class.java)
            .execute<Friend>()
            .forEach { putItemInMap(fromFriend(it)) }
    }

    override fun getOutput(from: Pipe, receiver: BasePipe.OutputCallback) {}

    override fun acceptInput(from: Pipe, input: String, previous: Pipe.PreviousPipes, receiver: BasePipe.OutputCallback) {}

    override fun execute(pipe: Pipe) {
        // Friend pipes carry a uId as executable. Pipes from search or ofNumber carry only a name
        // or number parameter, so their uId is empty and they go to lookForFriend.
        val uId = getUIdFromPipe(pipe)
        if( "" == uId ) {
            lookForFriend(pipe)
        } else {
            startTalking(pipe)
        }
    }

    private fun lookForFriend(pipe: Pipe) {

        if( user == null ) {

            // Retried through loginRunnable once onUserLogin has set a user, so the second pass
            // takes the search branch.
            login( object : Runnable {
                override fun run() {
                    lookForFriend(pipe)
                }

            } )

        } else {

            // A number parameter wins. When it is empty, the name parameter is searched instead.
            val number = getSearchKeyFromPipe(pipe, "number") ?: ""

            console.input("Searching for agent $number...")

            iTalk?.findFriendByValue(number.ifEmpty { getSearchKeyFromPipe(pipe, "name") ?: "" },
                object : ISTalk.FriendSearchCallback {
                    override fun onFriendFound(friend: Friend) {

                        // Saving the friend makes the next load list it among the friend pipes.
                        friend.save()

                        startTalking(fromFriend(friend))

                    }

                    override fun onFriendNotFound() {

                        val s = getSearchKeyFromPipe(pipe, "number")

                        // An invite goes out whenever this is non-null, including the empty string
                        // returned when the executable does not parse.
                        if (s != null) {
                            inviteFriendsWithNumber(s)
                        }
                    }
                })
        }
    }

    private fun startTalking(pipe: Pipe) {

        val uId = getUIdFromPipe(pipe)

        // Running an already open chat again only brings its overlay forward, so its adapter and
        // conversation stay as they are.
        val viewFromPipe = advanceConsole.getOverlayByPipe(pipe)
        if( viewFromPipe != null ) {

            viewFromPipe.bringToFront()

        } else {

            // Registers the adapter under uId before any conversation exists, so incoming messages
            // show at once.
            val chatView = inflateConversationView(uId)
            val chatAdapter = chatView.adapter as ChatAdapter
            chatAdapter.appendMessage("Initializing connection...")
            // Before the server connection is up there is no client, and the chat stays initializing.
            iClient?.createConversation(uId, object : IIMClient.ConnectionCallback {
                override fun onConnected(iConversation: IConversation) {
                    chatAdapter.appendMessage("Agent ${pipe.displayName} is online.")
                    // Stored so that regaining focus can restart the input loop for this chat.
                    conversations[uId] = iConversation
                    startConversation(iConversation, chatAdapter)
                }

                override fun onConnectFailure(reason: String) {
                }
            })


            // 300dp square; displayOverlay takes dp and converts them to pixels for this display.
            val width = 300
            val height = 300
            advanceConsole.displayOverlay(chatView, pipe, width, height, object : AdvanceConsole.ViewEventCallback {
                override fun onViewClosed(): Boolean {
                    val uId = getUIdFromPipe(pipe)
                    // Dropping the adapter also stops the input loop in startConversation after
                    // its next input.
                    adapters.remove(uId)
                    conversations.remove(uId)
                    return true
                }

                override fun onFocusChange(isFocused: Boolean) {
                    val uId = getUIdFromPipe(pipe)
                    // Each focus gain starts another wait for input; losing focus calls
                    // interruptConversation, which has an empty body.
                    if( isFocused ) {
                        resumeConversation(uId)
                    } else {
                        interruptConversation(uId)
                    }
                }

            })

        }

    }

    private fun interruptConversation(uId: String) {

    }

    private fun resumeConversation(uId: String) {

        // Returns at once if either map lacks the uId.
        startConversation(conversations[uId], adapters[uId])

    }

    /**
     * Each call handles one input line and waits for the next while the chat is open. The position
     * from sendingMessage lets the callback mark that same message sent or failed.
     */
    private fun startConversation(iConversation: IConversation?, chatAdapter: ChatAdapter?) {
        if(iConversation == null || chatAdapter == null) return

        console.waitForSingleLineInput(object : SingleLineInputCallback {
            override fun onUserInput(input: String) {
                // The position returned here is kept by the callbacks, so a late send result
                // updates the right row.
                val position = chatAdapter.sendingMessage(input)
                iConversation.sendMessage(input, object : IConversation.ConnectionCallback {
                    override fun onConnected() {
                        chatAdapter.onMessageSent(position)
                    }

                    override fun onConnectFailure(reason: String) {
                        chatAdapter.onMessageFailed(position)
                    }
                })
                // Loops only while this adapter is still registered, so input stops once the
                // overlay has closed.
                if (chatAdapter in adapters.values) startConversation(iConversation, chatAdapter)
            }

        }, false)

    }

    private fun getUIdFromPipe(pipe: Pipe): String {
        val pri = PRI.parse(pipe.executable)
        // Yields an empty string when the executable is not a PRI, which execute treats as a
        // search pipe.
        return if( pri != null ) pri.executable else ""
    }

    private fun getSearchKeyFromPipe(pipe: Pipe, key: String?): String? {
        val pri = PRI.parse(pipe.executable)
        // An executable that does not parse gives an empty string, not null.
        return if( pri != null ) pri.getParameter(key) else ""
    }

    override fun setContext(context: Context, simplePackageName: String) {
        super.setContext(context, simplePackageName)
        // The stored user is read here, so a load called later can connect right away without a
        // login event.
        user = UserManager(context).user
    }



    override fun getByValue(s: String): Pipe? {
        return null
    }

    fun ofNumber(number: String): Pipe {
        // Needs load to have run first; before that defaultPipe is null and the non-null assertion
        // throws.
        return Pipe(getDefaultPipe()!!).apply {
            displayName = "Agent@$number"
            executable = PRI("pipe").addId(this@ChatPipe.id).addParameter("number", number).toString()
        }
    }

    override fun search(s: String): TreeSet<Pipe?>? {
        val pipes = super.search(s)
        // Always appends a name search for the raw query. For example, "bob" adds "Agent@bob" with
        // name=bob, which execute sends to lookForFriend.
        pipes.add(Pipe(getDefaultPipe()!!).apply {
            displayName = "Agent@$s"
            executable = PRI("pipe").addId(this@ChatPipe.id).addParameter("name", s).toString()
            keyIndex = Int.MAX_VALUE
        })
        return pipes
    }

    private fun exit() {
        iTalk?.end()

    }

    private val advanceConsole: AdvanceConsole
        get() = console as AdvanceConsole

    private fun inflateConversationView(uid: String): RecyclerView {
        val recyclerView = RecyclerView(context, null)
        val chatAdapter = ChatAdapter()
        adapters[uid] = chatAdapter
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = chatAdapter

        return recyclerView
    }

    private fun inviteFriendsWithNumber(number: String?) {
        // WhatsApp is tried first. Any exception, including no activity able to handle the intent,
        // falls back to SMS.
        try {

            shareWithWhatsApp(
                number,
                "I'm sending you messages from Aris. Check this out: "
            )

        } catch (e: Exception) {
            e.printStackTrace()
            shareWithMessage(number, "I'm sending you messages from Aris. Check this out: ")
        }
    }

    @Throws(Exception::class)
    private fun shareWithWhatsApp(to: String?, msg: String?) {
        var share: Intent? = null
        try {
            // A failure to build the share intent is only logged, and a plain-text intent is built
            // below instead.
            share = ShareIntent.from(msg)?.toIntent()
        } catch (e: Exception) {
            e.printStackTrace()
        }

        Logger.d("TestWhatsApp", "share to whatsapp: $msg, $to")

        if(share==null){
            share = Intent()
            share.putExtra(Intent.EXTRA_TEXT, msg)
            share.type = "text/plain"
        }
        share.action = Intent.ACTION_MAIN

        // The jid extra addresses the recipient as the number followed by @s.whatsapp.net.
        share.putExtra("jid", "$to@s.whatsapp.net")

        share.action = Intent.ACTION_SEND
        // Pinning the package means startActivity throws if WhatsApp is not installed, which sends
        // inviteFriendsWithNumber to SMS.
        share.`package` = "com.whatsapp"

        context.startActivity(share)
    }

    private fun shareWithMessage(to: String?, msg: String?) {
        // The non-null assertion throws on a null number. The smsto URI prefills the recipient in
        // the SMS app.
        val uri = Uri.parse("smsto:${to!!}")
        val intent = Intent(Intent.ACTION_SENDTO, uri)

        intent.putExtra("sms_body", msg)

        context.startActivity(intent)
    }

    @Subscribe
    fun onUserLogin(event: UserLoginEvent) {
        // A null user also replaces the current one, but it leaves any pending loginRunnable in
        // place.
        user = event.user
        if(user != null) {
            // Each login calls createConnection again and adds the friend rows again.
            load()

            if( loginRunnable != null ) {
                // Reruns the deferred lookForFriend now that a user is present.
                loginRunnable!!.run()
                loginRunnable = null
            }
        }
    }
}
