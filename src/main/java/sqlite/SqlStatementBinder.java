/*
 * Typed bind calls for statement parameters; SimpleSqlQuery numbers the index from 1. Closeable,
 * so callers close it.
 */
package sqlite;

import java.io.Closeable;

public interface SqlStatementBinder extends Closeable {
    void bindNull(int index);

    void bindLong(int index, long value);

    void bindDouble(int index, double value);

    void bindString(int index, String value);

    void bindBlob(int index, byte[] value);
}
