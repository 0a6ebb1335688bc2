// Part of the stand-in for ActiveAndroid (not served here): the SQLite file behind Model and
// Select. Nothing in the app initializes ActiveAndroid, so the database opens on first use in the
// running Application's context; each table is created (and given any new columns) on first use.
package com.activeandroid;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class Database {
    private static final String NAME = "models.db";
    private static SQLiteDatabase db;
    private static final Map<Class<?>, List<Field>> columns = new ConcurrentHashMap<>();
    private static final Set<Class<?>> created = new HashSet<>();

    private Database() {
    }

    private static synchronized SQLiteDatabase db() {
        if (db == null) {
            try {
                Context app = (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
                db = app.openOrCreateDatabase(NAME, Context.MODE_PRIVATE, null);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("no application to open " + NAME + " in", e);
            }
        }
        return db;
    }

    /** The quoted table name of a Model class, creating the table first if needed. */
    public static String table(Class<?> type) {
        Table table = type.getAnnotation(Table.class);
        if (table == null) throw new IllegalArgumentException(type.getName() + " has no @Table");
        String name = quote(table.name());
        synchronized (created) {
            if (created.add(type)) {
                StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(name).append(" (Id INTEGER PRIMARY KEY AUTOINCREMENT");
                for (Field f : columns(type)) sql.append(", ").append(quote(columnName(f))).append(' ').append(sqlType(f.getType()));
                db().execSQL(sql.append(')').toString());
                Set<String> present = new HashSet<>();
                try (Cursor c = db().rawQuery("PRAGMA table_info(" + name + ")", null)) {
                    while (c.moveToNext()) present.add(c.getString(c.getColumnIndexOrThrow("name")));
                }
                for (Field f : columns(type)) {
                    if (!present.contains(columnName(f))) {
                        db().execSQL("ALTER TABLE " + name + " ADD COLUMN " + quote(columnName(f)) + ' ' + sqlType(f.getType()));
                    }
                }
            }
        }
        return name;
    }

    /** Runs a SELECT with its arguments bound and builds one model per row. */
    public static <T extends Model> List<T> query(Class<?> type, String sql, Object[] args) {
        String[] bound = new String[args.length];
        for (int i = 0; i < args.length; i++) bound[i] = bindValue(args[i]);
        List<T> rows = new ArrayList<>();
        try (Cursor c = db().rawQuery(sql, bound)) {
            while (c.moveToNext()) rows.add(load(type, c));
        }
        return rows;
    }

    static long save(Model model) {
        String table = table(model.getClass());
        ContentValues values = new ContentValues();
        try {
            for (Field f : columns(model.getClass())) put(values, columnName(f), f.get(model));
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        Long id = model.getId();
        // ActiveAndroid's own Model.save only inserts when there is no id and otherwise only
        // updates; this stub also inserts when the update matches no row.
        if (id != null && db().update(table, values, "Id = ?", new String[]{String.valueOf(id)}) > 0) return id;
        // A row deleted since it was loaded comes back under its old id.
        if (id != null) values.put("Id", id);
        return db().insertOrThrow(table, null, values);
    }

    static void delete(Model model) {
        db().delete(table(model.getClass()), "Id = ?", new String[]{String.valueOf(model.getId())});
    }

    @SuppressWarnings("unchecked")
    private static <T extends Model> T load(Class<?> type, Cursor c) {
        try {
            Constructor<?> constructor = type.getDeclaredConstructor();
            constructor.setAccessible(true);
            T model = (T) constructor.newInstance();
            model.setId(c.getLong(c.getColumnIndexOrThrow("Id")));
            for (Field f : columns(type)) {
                int i = c.getColumnIndex(columnName(f));
                if (i < 0 || c.isNull(i)) continue;
                Class<?> t = f.getType();
                if (t == String.class || t == CharSequence.class) f.set(model, c.getString(i));
                else if (t == int.class || t == Integer.class) f.set(model, c.getInt(i));
                else if (t == long.class || t == Long.class) f.set(model, c.getLong(i));
                else if (t == short.class || t == Short.class) f.set(model, c.getShort(i));
                else if (t == byte.class || t == Byte.class) f.set(model, (byte) c.getInt(i));
                else if (t == boolean.class || t == Boolean.class) f.set(model, c.getInt(i) != 0);
                else if (t == float.class || t == Float.class) f.set(model, c.getFloat(i));
                else if (t == double.class || t == Double.class) f.set(model, c.getDouble(i));
                else if (t == byte[].class) f.set(model, c.getBlob(i));
            }
            return model;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot load a " + type.getName(), e);
        }
    }

    private static List<Field> columns(Class<?> type) {
        List<Field> fields = columns.get(type);
        if (fields == null) {
            fields = new ArrayList<>();
            for (Class<?> c = type; c != null && c != Model.class; c = c.getSuperclass()) {
                for (Field f : c.getDeclaredFields()) {
                    if (f.getAnnotation(Column.class) == null) continue;
                    f.setAccessible(true);
                    fields.add(f);
                }
            }
            columns.put(type, fields);
        }
        return fields;
    }

    private static String columnName(Field f) {
        return f.getAnnotation(Column.class).name();
    }

    private static String quote(String name) {
        return '"' + name.replace("\"", "\"\"") + '"';
    }

    private static String sqlType(Class<?> t) {
        if (t == String.class || t == CharSequence.class) return "TEXT";
        if (t == float.class || t == Float.class || t == double.class || t == Double.class) return "REAL";
        if (t == byte[].class) return "BLOB";
        if (t == int.class || t == Integer.class || t == long.class || t == Long.class || t == short.class || t == Short.class
                || t == byte.class || t == Byte.class || t == boolean.class || t == Boolean.class) return "INTEGER";
        // ActiveAndroid stores Date and Calendar fields through its bundled type serializers and
        // Model-typed fields as the referenced row's id; in this stub such fields have no column
        // type and make this method throw.
        throw new IllegalArgumentException("no column type for " + t.getName());
    }

    private static void put(ContentValues values, String column, Object v) {
        if (v == null) values.putNull(column);
        else if (v instanceof Boolean) values.put(column, (Boolean) v ? 1 : 0);
        else if (v instanceof Float || v instanceof Double) values.put(column, ((Number) v).doubleValue());
        else if (v instanceof Number) values.put(column, ((Number) v).longValue());
        else if (v instanceof byte[]) values.put(column, (byte[]) v);
        else values.put(column, v.toString());
    }

    private static String bindValue(Object v) {
        if (v instanceof Boolean) return (Boolean) v ? "1" : "0";
        if (v instanceof Model) return String.valueOf(((Model) v).getId());
        return String.valueOf(v);
    }
}
