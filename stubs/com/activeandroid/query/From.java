// Stand-in for ActiveAndroid (com.activeandroid), not served by any registry: the rest of a
// query (where, order, limit) and its execution; where values are bound as parameters.
package com.activeandroid.query;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.activeandroid.Model;
import com.activeandroid.TableInfo;

import java.util.ArrayList;
import java.util.List;

public final class From {

  private final Class<? extends Model> type;
  private final boolean delete;
  private final StringBuilder where = new StringBuilder();
  private final List<String> args = new ArrayList<>();
  private String orderBy;
  private String limit;

  From(Class<? extends Model> type, boolean delete) {
    this.type = type;
    this.delete = delete;
  }

  /** Adds a condition; several are joined with AND. */
  public From where(String clause, Object... values) {
    if (where.length() > 0) where.append(" AND ");
    where.append('(').append(clause).append(')');
    for (Object v : values) args.add(v == null ? null : v instanceof Boolean ? (((Boolean) v) ? "1" : "0") : v.toString());
    return this;
  }

  public From orderBy(String orderBy) {
    this.orderBy = orderBy;
    return this;
  }

  public From limit(int limit) {
    this.limit = String.valueOf(limit);
    return this;
  }

  private String tail() {
    StringBuilder sb = new StringBuilder();
    if (where.length() > 0) sb.append(" WHERE ").append(where);
    if (!delete && orderBy != null) sb.append(" ORDER BY ").append(orderBy);
    if (!delete && limit != null) sb.append(" LIMIT ").append(limit);
    return sb.toString();
  }

  private String[] bound() {
    return args.toArray(new String[0]);
  }

  @SuppressWarnings("unchecked")
  public <T extends Model> List<T> execute() {
    TableInfo info = TableInfo.of(type);
    SQLiteDatabase db = TableInfo.db();
    List<T> result = new ArrayList<>();
    // A delete returns an empty list in this stub, whereas ActiveAndroid's From.execute returns
    // null for a Delete.
    if (delete) {
      db.execSQL("DELETE FROM " + info.name + tail(), bound());
      return result;
    }
    Cursor c = db.rawQuery("SELECT * FROM " + info.name + tail(), bound());
    try {
      while (c.moveToNext()) result.add((T) info.read(type, c));
    } finally {
      c.close();
    }
    return result;
  }

  public <T extends Model> T executeSingle() {
    if (!delete) limit(1);
    List<T> list = execute();
    return list.isEmpty() ? null : list.get(0);
  }

  public boolean exists() {
    return count() > 0;
  }

  public int count() {
    TableInfo info = TableInfo.of(type);
    Cursor c = TableInfo.db().rawQuery("SELECT COUNT(*) FROM " + info.name + tail(), bound());
    try {
      return c.moveToFirst() ? c.getInt(0) : 0;
    } finally {
      c.close();
    }
  }
}
