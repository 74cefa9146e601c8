package com.ss.aris.open.im

import com.ss.aris.open.im.server.ChatServer

/**
 * Gives a new connection to the chat server.
 */
object ConversationFactory {

    @JvmStatic
    fun getTalk(): ISTalk = ChatServer.newTalk()
}
