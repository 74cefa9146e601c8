/*
 * Stores a store wallpaper as a row of the ActiveAndroid table "Wallpaper", with each property
 * mapped to a named column. As a StoreItem it is always free, with an empty price and sku and item
 * type 0. It sorts by update timestamp and reports sId as its server id.
 */
package com.ss.berris.themes

import com.activeandroid.annotation.Column
import com.activeandroid.annotation.Table
import com.ss.berris.store.StoreItem

@Table(name = "Wallpaper")
class Wallpaper(
        @Column(name = "serverId")
        internal var sId: Int,
        @Column(name = "preview")
        internal var preview: String,
        @Column(name = "url")
        internal var url: String,
        @Column(name = "author")
        internal var author: String,
        @Column(name = "authorImg")
        internal var authorImg: String,
        @Column(name = "authorLink")
        internal var authorLink: String,
        @Column(name = "isLightTheme")
        internal var lightTheme: Boolean,
        @Column(name = "updateTime")
        var updateTimestamp: Long
) : StoreItem() {

    /**
     * Defaults are a zero id and timestamp, empty strings and light theme set to true.
     */
    constructor() : this(0, "", "", "", "", "", true, 0)

    /**
     * Buying a free item needs no action, so this does nothing.
     */
    override fun purchased() {

    }

    override fun isFree(): Boolean {
        return true
    }

    override fun pricing(): String {
        return ""
    }

    override fun getSortKey(): Long {
        return updateTimestamp
    }

    override fun getItemType(): Int {
        return 0
    }

    override fun getSku(): String {
        return ""
    }

    /**
     * The given price is dropped, so pricing() stays empty.
     */
    override fun setPrice(price: String) {
        //unused
    }

    /**
     * Equality and hashCode both use url, so two wallpapers with the same url but different sId
     * are one item in hashed collections.
     */
    override fun equals(o: Any?): Boolean {
        return o != null && o is Wallpaper && o.url == url
    }

    override fun getServerId(): Int {
        return sId
    }

    override fun hashCode(): Int {
        return url.hashCode()
    }
}
