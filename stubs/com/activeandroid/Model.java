// Stand-in for ActiveAndroid (not served here): a row of the @Table its subclass names, stored in
// SQLite with one column per @Column field and an "Id" key.
package com.activeandroid;

public abstract class Model {
    private Long id;

    /** The row id; null until the first save(). */
    public final Long getId() {
        return id;
    }

    final void setId(Long id) {
        this.id = id;
    }

    /** Inserts the row, or updates it once it has an id. Returns the id. */
    public long save() {
        id = Database.save(this);
        return id;
    }

    public void delete() {
        if (id != null) Database.delete(this);
    }
}
