// Stand-in for the app's cloud database (a hosted object store, which cannot be had here): tables of
// rows held in this process. A save inserts a row (new objectId) or merges into the row it names and
// stamps createdAt/updatedAt; find filters (equal, greater, less), orders descending and limits.
// A new row of the file table ("_File", its bytes as base64 "data") is stored as a file too; its "url"
// is that copy's file:// url, as the hosted store gives an uploaded file's url.
package cloud.storage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class CloudStorage {

    public static final String OBJECT_ID = "objectId";
    public static final String CREATED_AT = "createdAt";
    public static final String UPDATED_AT = "updatedAt";
    public static final int EQUAL = 0, GREATER = 1, LESS = 2;
    public static final String FILES = "_File";

    private static final Map<String, List<Map<String, Object>>> TABLES = new HashMap<>();
    private static int nextId = 1;

    private CloudStorage() {
    }

    public static synchronized void clear() {
        TABLES.clear();
    }

    /** Returns a copy of the stored row, or null when objectId names no row of the table. */
    public static synchronized Map<String, Object> save(String table, String objectId, Map<String, Object> fields) {
        List<Map<String, Object>> rows = TABLES.get(table);
        if (rows == null) {
            rows = new ArrayList<>();
            TABLES.put(table, rows);
        }
        Map<String, Object> row = null;
        Date now = new Date();
        if (objectId == null) {
            row = new LinkedHashMap<>();
            row.put(OBJECT_ID, Integer.toHexString(0x1000000 + nextId++));
            row.put(CREATED_AT, now);
            rows.add(row);
            if (table.equals(FILES)) row.put("url", store((String) row.get(OBJECT_ID), fields));
        } else {
            for (Map<String, Object> r : rows) {
                if (objectId.equals(r.get(OBJECT_ID))) row = r;
            }
            if (row == null) return null;
        }
        for (Map.Entry<String, Object> e : fields.entrySet()) {
            String k = e.getKey();
            if (!k.equals(OBJECT_ID) && !k.equals(CREATED_AT) && !k.equals(UPDATED_AT)) row.put(k, e.getValue());
        }
        row.put(UPDATED_AT, now);
        return new LinkedHashMap<>(row);
    }

    private static String store(String objectId, Map<String, Object> fields) {
        File file = new File(System.getProperty("java.io.tmpdir"), "cloud-files/" + objectId + "/" + fields.get("name"));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(Base64.getDecoder().decode((String) fields.get("data")));
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        return file.toURI().toString().replaceFirst("^file:/+", "file:///");
    }

    public static synchronized List<Map<String, Object>> find(String table, List<Object[]> conditions,
                                                              final String descending, int limit) {
        List<Map<String, Object>> result = new ArrayList<>();
        List<Map<String, Object>> rows = TABLES.get(table);
        if (rows == null) return result;
        for (Map<String, Object> row : rows) {
            boolean match = true;
            for (Object[] c : conditions) {
                int cmp = compare(row.get((String) c[0]), c[2]);
                int op = (Integer) c[1];
                if (cmp == Integer.MIN_VALUE || (op == EQUAL && cmp != 0) || (op == GREATER && cmp <= 0)
                        || (op == LESS && cmp >= 0)) {
                    match = false;
                    break;
                }
            }
            if (match) result.add(new LinkedHashMap<>(row));
        }
        if (descending != null) {
            Collections.sort(result, new Comparator<Map<String, Object>>() {
                @Override
                public int compare(Map<String, Object> a, Map<String, Object> b) {
                    int cmp = CloudStorage.compare(b.get(descending), a.get(descending));
                    return cmp == Integer.MIN_VALUE ? 0 : cmp;
                }
            });
        }
        if (limit >= 0 && result.size() > limit) result = new ArrayList<>(result.subList(0, limit));
        return result;
    }

    /** Orders two stored values of one kind; Integer.MIN_VALUE when they cannot be compared. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    static int compare(Object a, Object b) {
        if (a == null || b == null) return a == b ? 0 : Integer.MIN_VALUE;
        if (a instanceof Number && b instanceof Number) {
            return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        }
        if (a.getClass() == b.getClass() && a instanceof Comparable) {
            return Integer.signum(((Comparable) a).compareTo(b));
        }
        return a.equals(b) ? 0 : Integer.MIN_VALUE;
    }
}
