package com.ss.berris.saas;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

import indi.shinado.piping.saas.ISucceedCallback;

/** A row of a cloud table addressed by table and id; saving writes its fields into the row. */
public class LCObject {

    private static final Map<String, Map<String, Object>> rows = new HashMap<>();

    private String name;
    private String objectId;
    private final Map<String, Object> fields = new HashMap<>();

    public void setName(String name) {
        this.name = name;
    }

    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }

    public void put(String key, Object value) {
        fields.put(key, value);
    }

    /** The saved row of a table, or null. */
    public static Map<String, Object> row(String name, String objectId) {
        return rows.get(name + "/" + objectId);
    }

    public void save(final ISucceedCallback callback) {
        String key = name + "/" + objectId;
        Map<String, Object> row = rows.get(key);
        if (row == null) rows.put(key, row = new HashMap<>());
        row.putAll(fields);
        new Handler(Looper.getMainLooper()).post(() -> callback.onSucceed(objectId));
    }
}
