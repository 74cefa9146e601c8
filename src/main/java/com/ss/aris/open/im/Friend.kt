package com.ss.aris.open.im

import com.activeandroid.Model
import com.activeandroid.annotation.Column
import com.activeandroid.annotation.Table

/**
 * A chat friend as the chat server names it (uId) and as it is shown (name); saved rows are the
 * friends the chat pipe lists.
 */
@Table(name = "Friend")
class Friend(
    @Column(name = "uId") var uId: String = "",
    @Column(name = "name") var name: String = ""
) : Model()
