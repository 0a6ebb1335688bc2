// Stand-in for ActiveAndroid (not served here): a query on one Model table, built with where
// (its "?" values bound as parameters; several where calls are joined with AND), orderBy and
// limit in any order, then run with execute, executeSingle or exists.
package com.activeandroid.query;

import com.activeandroid.Database;
import com.activeandroid.Model;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class From {
    private final Class<? extends Model> type;
    private final List<String> where = new ArrayList<>();
    private final List<Object> args = new ArrayList<>();
    private String orderBy;
    private Integer limit;

    From(Class<? extends Model> type) {
        this.type = type;
    }

    public From where(String clause, Object... args) {
        where.add(clause);
        this.args.addAll(Arrays.asList(args));
        return this;
    }

    public From orderBy(String orderBy) {
        this.orderBy = orderBy;
        return this;
    }

    public From limit(int limit) {
        this.limit = limit;
        return this;
    }

    /** The matching rows, as a list the caller may change. */
    public <T extends Model> List<T> execute() {
        return Database.query(type, sql(limit), args.toArray());
    }

    /** The first matching row, or null. */
    public <T extends Model> T executeSingle() {
        List<T> rows = Database.query(type, sql(1), args.toArray());
        return rows.isEmpty() ? null : rows.get(0);
    }

    public boolean exists() {
        return !Database.query(type, sql(1), args.toArray()).isEmpty();
    }

    private String sql(Integer limit) {
        StringBuilder sql = new StringBuilder("SELECT * FROM ").append(Database.table(type));
        for (int i = 0; i < where.size(); i++) sql.append(i == 0 ? " WHERE (" : " AND (").append(where.get(i)).append(')');
        if (orderBy != null) sql.append(" ORDER BY ").append(orderBy);
        if (limit != null) sql.append(" LIMIT ").append(limit);
        return sql.toString();
    }
}
