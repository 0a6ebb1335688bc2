/*
 * Pairs a fixed SQL string with an optional argument array and binds the arguments onto a
 * SqlStatementBinder. bind delegates to the static bindAll, which walks the array and picks a
 * typed bind call for each argument from its runtime class.
 */
package sqlite;

public final class SimpleSqlQuery implements SqlQuery {
    private final String query;
    /**
     * Kept as passed, not copied, so later edits to the caller's array show up in the next bind;
     * null means no arguments.
     */
    private final Object[] bindArgs;

    public SimpleSqlQuery(String query) {
        this(query, null);
    }

    public SimpleSqlQuery(String query, Object[] bindArgs) {
        this.query = query;
        this.bindArgs = bindArgs;
    }

    @Override
    public String getSql() {
        return query;
    }

    @Override
    public void bind(SqlStatementBinder statement) {
        bindAll(statement, bindArgs);
    }

    private static void bindArgument(SqlStatementBinder statement, int index, Object arg) {
        // Float and the smaller integer types are widened to double or long, and Boolean becomes 1
        // or 0. Any other class, such as Character, throws IllegalArgumentException.
        if (arg == null) {
            statement.bindNull(index);
        } else if (arg instanceof byte[]) {
            statement.bindBlob(index, (byte[]) arg);
        } else if (arg instanceof Float) {
            statement.bindDouble(index, (Float) arg);
        } else if (arg instanceof Double) {
            statement.bindDouble(index, (Double) arg);
        } else if (arg instanceof Long) {
            statement.bindLong(index, (Long) arg);
        } else if (arg instanceof Integer) {
            statement.bindLong(index, (Integer) arg);
        } else if (arg instanceof Short) {
            statement.bindLong(index, (Short) arg);
        } else if (arg instanceof Byte) {
            statement.bindLong(index, (Byte) arg);
        } else if (arg instanceof String) {
            statement.bindString(index, (String) arg);
        } else if (arg instanceof Boolean) {
            statement.bindLong(index, (Boolean) arg ? 1 : 0);
        } else {
            throw new IllegalArgumentException("Cannot bind " + arg + " at index " + index
                    + " Supported types: null, byte[], float, double, long, int, short, byte,"
                    + " string");
        }
    }

    // Bind indices are 1-based.
    public static void bindAll(SqlStatementBinder statement, Object[] bindArgs) {
        if (bindArgs == null) {
            return;
        }
        for (int i = 0, size = bindArgs.length; i < size; i++) {
            Object arg = bindArgs[i];
            // With args {"a", 5} this calls bindString(1, "a"), then bindLong(2, 5); a throw
            // partway leaves the earlier arguments bound.
            bindArgument(statement, i + 1, arg);
        }
    }
}
