// Stand-in for ActiveAndroid (com.activeandroid), not served by any registry: a model class's
// table and columns, read from its @Table and @Column annotations; the table is made on first use.
package com.activeandroid;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class TableInfo {

  private static final Map<Class<?>, TableInfo> INFOS = new HashMap<>();
  private static final Set<String> CREATED = new HashSet<>();

  public final String name;
  final Map<String, Field> columns = new LinkedHashMap<>();

  private TableInfo(Class<?> type) {
    Table table = type.getAnnotation(Table.class);
    name = table != null ? table.name() : type.getSimpleName();
    List<Class<?>> chain = new ArrayList<>();
    for (Class<?> c = type; c != null && c != Model.class; c = c.getSuperclass()) chain.add(0, c);
    for (Class<?> c : chain) {
      for (Field f : c.getDeclaredFields()) {
        Column column = f.getAnnotation(Column.class);
        if (column != null) {
          f.setAccessible(true);
          columns.put(column.name(), f);
        }
      }
    }
  }

  static synchronized void reset() {
    CREATED.clear();
  }

  public static synchronized TableInfo of(Class<?> type) {
    TableInfo info = INFOS.get(type);
    if (info == null) {
      info = new TableInfo(type);
      INFOS.put(type, info);
    }
    // The table is created lazily on a class's first use, and any annotated column an existing
    // table lacks is added with ALTER TABLE. ActiveAndroid instead creates its schema when the
    // database is opened and changes existing tables only through migration scripts.
    if (!CREATED.contains(info.name)) {
      info.create(ActiveAndroid.getDatabase());
      CREATED.add(info.name);
    }
    return info;
  }

  public static SQLiteDatabase db() {
    return ActiveAndroid.getDatabase();
  }

  private void create(SQLiteDatabase db) {
    StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS " + name + " (Id INTEGER PRIMARY KEY AUTOINCREMENT");
    for (Map.Entry<String, Field> e : columns.entrySet()) {
      sql.append(", ").append(e.getKey()).append(' ').append(sqlType(e.getValue().getType()));
    }
    db.execSQL(sql.append(')').toString());
    // A table made by an earlier form of the model gets the columns it lacks.
    Set<String> present = new HashSet<>();
    Cursor c = db.rawQuery("PRAGMA table_info(" + name + ")", null);
    try {
      while (c.moveToNext()) present.add(c.getString(c.getColumnIndexOrThrow("name")));
    } finally {
      c.close();
    }
    for (Map.Entry<String, Field> e : columns.entrySet()) {
      if (!present.contains(e.getKey())) {
        db.execSQL("ALTER TABLE " + name + " ADD COLUMN " + e.getKey() + ' ' + sqlType(e.getValue().getType()));
      }
    }
  }

  private static String sqlType(Class<?> t) {
    if (t == int.class || t == Integer.class || t == long.class || t == Long.class
            || t == boolean.class || t == Boolean.class || t == short.class || t == Short.class) return "INTEGER";
    if (t == float.class || t == Float.class || t == double.class || t == Double.class) return "REAL";
    if (t == byte[].class) return "BLOB";
    return "TEXT";
  }

  public ContentValues values(Object model) {
    ContentValues cv = new ContentValues();
    try {
      for (Map.Entry<String, Field> e : columns.entrySet()) {
        Object v = e.getValue().get(model);
        String k = e.getKey();
        if (v == null) cv.putNull(k);
        else if (v instanceof Boolean) cv.put(k, ((Boolean) v) ? 1 : 0);
        else if (v instanceof Integer) cv.put(k, (Integer) v);
        else if (v instanceof Long) cv.put(k, (Long) v);
        else if (v instanceof Short) cv.put(k, (Short) v);
        else if (v instanceof Float) cv.put(k, (Float) v);
        else if (v instanceof Double) cv.put(k, (Double) v);
        else if (v instanceof byte[]) cv.put(k, (byte[]) v);
        else cv.put(k, v.toString());
      }
    } catch (IllegalAccessException ex) {
      throw new IllegalStateException(ex);
    }
    return cv;
  }

  public <T extends Model> T read(Class<T> type, Cursor c) {
    try {
      java.lang.reflect.Constructor<T> ctor = type.getDeclaredConstructor();
      ctor.setAccessible(true);
      T model = ctor.newInstance();
      model.setId(c.getLong(c.getColumnIndexOrThrow("Id")));
      // A field of any other type, such as an enum or a Model reference, is written as its
      // toString text but is not read back here. ActiveAndroid restores enums and stores a related
      // Model as its Id.
      for (Map.Entry<String, Field> e : columns.entrySet()) {
        int i = c.getColumnIndex(e.getKey());
        if (i < 0 || c.isNull(i)) continue;
        Field f = e.getValue();
        Class<?> t = f.getType();
        if (t == int.class || t == Integer.class) f.set(model, c.getInt(i));
        else if (t == long.class || t == Long.class) f.set(model, c.getLong(i));
        else if (t == boolean.class || t == Boolean.class) f.set(model, c.getInt(i) != 0);
        else if (t == short.class || t == Short.class) f.set(model, c.getShort(i));
        else if (t == float.class || t == Float.class) f.set(model, c.getFloat(i));
        else if (t == double.class || t == Double.class) f.set(model, c.getDouble(i));
        else if (t == byte[].class) f.set(model, c.getBlob(i));
        else if (t == String.class) f.set(model, c.getString(i));
      }
      return model;
    } catch (ReflectiveOperationException ex) {
      throw new IllegalStateException("cannot load " + type.getName(), ex);
    }
  }
}
