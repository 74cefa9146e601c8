/*
 * Holds one cloud table row as a table name, an object id and a map of fields. A row found by a
 * query comes in through the map constructor; a new or addressed row is built empty and given its
 * name and id by the setters. save sends every field to CloudStorage, merges the stored row back
 * (which can assign the id) and reports the outcome on the main thread.
 */
package com.ss.berris.saas;

import android.os.Handler;
import android.os.Looper;

import indi.shinado.piping.saas.ISObject;
import indi.shinado.piping.saas.ISucceedCallback;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import cloud.storage.CloudStorage;

/** A row of a cloud table: a new one, one addressed by table and id, or one a query found. */
public class LCObject implements ISObject {

    private String name;
    private String objectId;
    private final Map<String, Object> fields = new HashMap<>();

    public LCObject() {
    }

    public LCObject(String name, Map<String, Object> row) {
        this.name = name;
        // The id also stays in fields, since the whole row is copied.
        this.objectId = (String) row.get(CloudStorage.OBJECT_ID);
        fields.putAll(row);
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }

    @Override
    public String getObjectId() {
        return objectId;
    }

    @Override
    public void put(String key, Object value) {
        fields.put(key, value);
    }

    @Override
    public String getString(String key) {
        Object v = fields.get(key);
        // Any stored value is read as its text; a missing key gives null.
        return v == null ? null : v.toString();
    }

    @Override
    public int getInt(String key) {
        Object v = fields.get(key);
        // Missing or non-numeric values read as 0; a stored 2.7 reads as 2.
        return v instanceof Number ? ((Number) v).intValue() : 0;
    }

    @Override
    public Date getUpdatedAt() {
        // The stored value must be a Date or absent, or the cast throws.
        return (Date) fields.get(CloudStorage.UPDATED_AT);
    }

    @Override
    public void save(final ISucceedCallback callback) {
        Map<String, Object> saved = CloudStorage.save(name, objectId, fields);
        // A null result means no such row, e.g. "no object abc in Themes".
        final String error = saved == null ? "no object " + objectId + " in " + name : null;
        if (saved != null) {
            objectId = (String) saved.get(CloudStorage.OBJECT_ID);
            fields.putAll(saved);
        }
        // Without a callback the saved row is merged and nothing is reported.
        if (callback == null) return;
        // The callback runs on the main thread whichever thread called save, and it sees the id as
        // it stands when it runs.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (error == null) callback.onSucceed(objectId);
                else callback.onFail(error);
            }
        });
    }

    @Override
    public String toString() {
        return name + "/" + objectId + fields;
    }
}
