// Stand-in for ActiveAndroid (com.activeandroid), not served by any registry: a row of the
// model's table; save inserts or updates it, delete removes it.
package com.activeandroid;

public abstract class Model {

  private Long mId;

  public final Long getId() {
    return mId;
  }

  final void setId(Long id) {
    mId = id;
  }

  public final Long save() {
    TableInfo info = TableInfo.of(getClass());
    if (mId == null) {
      mId = TableInfo.db().insert(info.name, null, info.values(this));
    } else {
      TableInfo.db().update(info.name, info.values(this), "Id = ?", new String[]{String.valueOf(mId)});
    }
    return mId;
  }

  public final void delete() {
    if (mId == null) return;
    TableInfo info = TableInfo.of(getClass());
    TableInfo.db().delete(info.name, "Id = ?", new String[]{String.valueOf(mId)});
    mId = null;
  }
}
