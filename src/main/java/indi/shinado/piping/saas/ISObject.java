package indi.shinado.piping.saas;

import java.util.Date;

/** One row of a cloud table: its fields, read and written by name, and saved back. */
public interface ISObject {

    String getObjectId();

    void put(String key, Object value);

    String getString(String key);

    int getInt(String key);

    Date getUpdatedAt();

    /**
     * Writes the row; the callback answers on the main thread with a message.
     */
    void save(ISucceedCallback callback);
}
