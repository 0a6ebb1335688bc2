/*
 * Database handle abstraction that accepts SqlQuery objects, raw SQL strings or compiled
 * statements and exposes explicit transaction control. It extends Closeable, so whoever opens it
 * also closes it.
 */
package sqlite;

import android.database.Cursor;
import android.database.SQLException;
import android.os.CancellationSignal;
import android.util.Pair;

import java.io.Closeable;
import java.util.List;

public interface SupportDatabase extends Closeable {
    SqlStatement compileStatement(String sql);

    void beginTransaction();

    void endTransaction();

    void setTransactionSuccessful();

    boolean isWriteAheadEnabled();

    Cursor query(SqlQuery query);

    /**
     * The CancellationSignal lets a caller abort a running query from another thread.
     */
    Cursor queryWithSignal(SqlQuery query, CancellationSignal signal);

    void executeSql(String sql) throws SQLException;

    void executeSqlWithArgs(String sql, Object[] bindArgs)
            throws SQLException;

    boolean isOpen();

    List<Pair<String, String>> getAttachedDbs();

    String getPath();

    Cursor rawQuery(String queryStr);
}
