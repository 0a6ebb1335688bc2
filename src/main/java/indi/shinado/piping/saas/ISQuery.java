package indi.shinado.piping.saas;

/**
 * A query on a cloud class. The conditions chain; find reports the matching rows.
 */
public interface ISQuery {
    void setName(String name);

    ISQuery equalTo(String key, Object value);

    ISQuery notEqualTo(String key, Object value);

    ISQuery greaterThan(String key, Object value);

    ISQuery lessThan(String key, Object value);

    /** Rows whose value contains a match of the regular expression. */
    ISQuery like(String key, String value);

    ISQuery limit(int limit);

    ISQuery orderByDescending(String key);

    ISQuery or(ISQuery... queries);

    ISQuery and(ISQuery... queries);

    void find(IFoundCallback callback);
}
