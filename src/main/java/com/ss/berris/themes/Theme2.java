/*
 * Stores a store theme as an ActiveAndroid row in table "Theme2", copied from a cloud object or
 * refreshed from a newer copy by update. Identity, hashing and ordering all rest on the theme
 * number id alone, so two objects with the same number count as one theme in sets and sorted
 * lists. The theme's content is the config text, read back as JSON by getJson and isValid.
 */
package com.ss.berris.themes;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.chad.library.adapter.base.entity.MultiItemEntity;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.Date;

import indi.shinado.piping.saas.ISObject;

/**
 * A store theme: a row of the cloud "Themes" table kept locally. Its config is the theme JSON that
 * configs.ThemeApplier applies (also read as its key); id is the theme's number (0 = default).
 */
@Table(name = "Theme2")
public class Theme2 extends Model implements Serializable, MultiItemEntity, Comparable<Theme2> {

    /**
     * Stored under column "sId"; equals, hashCode and compareTo use only this field.
     */
    @Column(name = "sId")
    public int id;
    @Column(name = "serverId")
    public String serverId;
    @Column(name = "name")
    public String name;
    @Column(name = "imageUrl")
    public String imageUrl;
    @Column(name = "config")
    public String config;
    @Column(name = "preview")
    public String preview;
    @Column(name = "packageName")
    public String packageName;
    @Column(name = "minVersionCode")
    public int minVersionCode;
    @Column(name = "updatedAt")
    public long updatedAt;
    @Column(name = "lastUpdateTime")
    public long lastUpdateTime;

    public Theme2() {
    }

    public Theme2(ISObject obj) {
        serverId = obj.getObjectId();
        id = obj.getInt("sId");
        name = obj.getString("name");
        imageUrl = obj.getString("imageUrl");
        config = obj.getString("config");
        preview = obj.getString("preview");
        packageName = obj.getString("packageName");
        minVersionCode = obj.getInt("minVersionCode");
        Date date = obj.getUpdatedAt();
        updatedAt = date == null ? 0 : date.getTime();
        // A freshly fetched theme sorts by its server update time; a missing date gives 0.
        lastUpdateTime = updatedAt;
    }

    /**
     * Copies every field but id, so the row keeps its theme number, then writes it to the
     * database.
     */
    public void update(Theme2 other) {
        serverId = other.serverId;
        name = other.name;
        imageUrl = other.imageUrl;
        config = other.config;
        preview = other.preview;
        packageName = other.packageName;
        minVersionCode = other.minVersionCode;
        updatedAt = other.updatedAt;
        lastUpdateTime = other.lastUpdateTime;
        save();
    }

    /** A theme whose config is a JSON object. */
    public boolean isValid() {
        // False when config is null or is not a JSON object; a JSON array such as "[1]" also
        // fails.
        return getJson() != null;
    }

    public void persist() {
        save();
    }

    public String getConfig() {
        return config;
    }

    public String getKey() {
        return config;
    }

    /** The theme's number as text (DorviRaNotifier.isUnlocked reads it so). */
    public String getThemeKey() {
        return String.valueOf(id);
    }

    public String themeJson() {
        return config;
    }

    public JSONObject getJson() {
        // Parses config anew on each call.
        try {
            return config == null ? null : new JSONObject(config);
        } catch (JSONException e) {
            return null;
        }
    }

    public int themeId() {
        return id;
    }

    public String imageUrl() {
        return imageUrl;
    }

    public String getScreenshotUrl() {
        return imageUrl;
    }

    @Override
    public int getItemType() {
        // The adapter shows one item type for every theme.
        return 0;
    }

    /** Newest first; one theme number is one theme. */
    @Override
    public int compareTo(Theme2 o) {
        // Equal numbers compare as 0 whatever their times, matching equals.
        if (id == o.id) return 0;
        // The later lastUpdateTime comes first: id 3 at time 200 precedes id 5 at time 100, and at
        // equal times 3 precedes 5.
        int c = Long.compare(o.lastUpdateTime, lastUpdateTime);
        return c != 0 ? c : Integer.compare(id, o.id);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Theme2 && ((Theme2) o).id == id;
    }

    @Override
    public int hashCode() {
        return id;
    }
}
