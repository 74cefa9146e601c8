package indi.shinado.piping.saas;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.ss.berris.saas.LCObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import cloud.storage.CloudStorage;

/** The app's access to its cloud tables. */
public class SaasFactory {

    public static final String TABLE_THEMES = "Themes";

    /**
     * The context is not used; every call builds a fresh query on the table, with no conditions.
     */
    public static ISQuery getQuery(Context context, String table) {
        return new Query(table);
    }

    public static ISQuery getThemes(Context context) {
        return getQuery(context, TABLE_THEMES);
    }

    private static class Query implements ISQuery {
        private final String table;
        /**
         * Each entry is {key, operator, value}, kept in the order added and handed as is to
         * CloudStorage.find.
         */
        private final List<Object[]> conditions = new ArrayList<>();
        private String descending;
        /**
         * A null order and -1 are what find passes on when orderByDescending or limit was never
         * called.
         */
        private int limit = -1;

        Query(String table) {
            this.table = table;
        }

        @Override
        public ISQuery equalTo(String key, Object value) {
            conditions.add(new Object[]{key, CloudStorage.EQUAL, value});
            return this;
        }

        @Override
        public ISQuery greaterThan(String key, Object value) {
            conditions.add(new Object[]{key, CloudStorage.GREATER, value});
            return this;
        }

        @Override
        public ISQuery lessThan(String key, Object value) {
            conditions.add(new Object[]{key, CloudStorage.LESS, value});
            return this;
        }

        @Override
        public ISQuery orderByDescending(String key) {
            descending = key;
            return this;
        }

        @Override
        public ISQuery limit(int limit) {
            this.limit = limit;
            return this;
        }

        @Override
        public void find(final IFoundCallback callback) {
            // The lookup runs on the caller's thread. Only the callback is posted to the main
            // looper, and the list is filled before that.
            final List<LCObject> result = new ArrayList<>();
            for (Map<String, Object> row : CloudStorage.find(table, conditions, descending, limit)) {
                result.add(new LCObject(table, row));
            }
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    callback.found(result);
                }
            });
        }
    }
}
