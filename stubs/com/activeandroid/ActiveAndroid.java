// Stand-in for ActiveAndroid (com.activeandroid), not served by any registry: opens the SQLite
// database the models are kept in. initialize(context) starts it, as in the library.
package com.activeandroid;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public final class ActiveAndroid {

  private static SQLiteOpenHelper helper;
  private static Context appContext;

  private ActiveAndroid() {
  }

  /** Opens the database of this application; a new application opens its own. */
  public static synchronized void initialize(Context context) {
    Context app = context.getApplicationContext();
    if (helper != null && app == appContext) return;
    appContext = app;
    helper = new SQLiteOpenHelper(app, "Application.db", null, 1) {
      // ActiveAndroid makes all model tables here, but this stub waits for their first use.
      @Override
      public void onCreate(SQLiteDatabase db) {
      }

      @Override
      public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
      }
    };
    TableInfo.reset();
  }

  static synchronized SQLiteDatabase getDatabase() {
    if (helper == null) throw new IllegalStateException("ActiveAndroid.initialize(context) was not called");
    return helper.getWritableDatabase();
  }
}
