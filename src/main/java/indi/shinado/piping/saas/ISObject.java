package indi.shinado.piping.saas;

import java.util.Date;

/**
 * A row of a cloud class. Values put are sent on save; an object with an id updates that row.
 */
public interface ISObject {
    void setName(String name);

    boolean getBoolean(String key);

    Date getDate(String key);

    int getInt(String key);

    long getLong(String key);

    ISObject getObject(String key);

    String getObjectId();

    void setObjectId(String id);

    String getString(String key);

    void increment(String key);

    void put(String key, Object value);

    void save(ISucceedCallback callback);
}
