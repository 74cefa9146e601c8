/*
 * A list adapter for chat messages in which each Conversation's itemType picks the row layout: 0
 * uses item_chat_me and 1 uses item_chat_friend.
 */
package indi.shinado.piping.pipes.impl.talk

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ss.aris.open.im.Friend
import indi.shinado.piping.pipes.R

class ChatAdapter : BaseMultiItemQuickAdapter<Conversation, BaseViewHolder>() {
    init {
        addItemType(0, R.layout.item_chat_me)
        addItemType(1, R.layout.item_chat_friend)
    }

    override fun convert(helper: BaseViewHolder, item: Conversation) {
        helper.setText(R.id.chat_content, item.message)

        // Only type-1 rows show the sender's name. Every other row shows "*".
        if (item.itemType == 1){
            helper.setText(R.id.chat_name, item.from.name)
        }else{
            helper.setText(R.id.chat_name, "*")
        }
    }

    internal fun appendMessage(msg: String): Int {
        addData(Conversation(msg))
        // This returns the size after adding, which is one past the new item's position. For
        // example, an empty list returns 1 for the item at position 0.
        return itemCount
    }

    internal fun onReceiveMessage(msg: String, friend: Friend) {
        addData(Conversation(msg, friend))
    }

    internal fun onMessageSent(index: Int) {

    }

    internal fun onMessageFailed(index: Int) {

    }

    internal fun sendingMessage(msg: String): Int {
        addData(Conversation(msg))
        // This works the same way as appendMessage and returns the count after the add.
        return itemCount
    }
}
