/*
 * Compiled statement: bind arguments through the inherited methods, then run it.
 */
package sqlite;

public interface SqlStatement extends SqlStatementBinder {

    int executeUpdateDelete();

    long executeInsert();
}
