package indi.shinado.piping.pipes.impl.talk

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.ss.aris.open.im.Friend

/**
 * One chat row: a line the user sent (type 0) or one a friend sent (type 1, with its sender).
 */
class Conversation(val message: String, private val friend: Friend?) : MultiItemEntity {

    /**
     * A line the user typed. It has no friend, so its item type is 0, and reading from on it
     * throws.
     */
    constructor(message: String) : this(message, null)

    /** The sender of a friend's row. */
    val from: Friend
        get() = friend!!

    override fun getItemType(): Int = if (friend == null) 0 else 1
}
