package com.elvano.android.framework;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.elvano.android.framework.db.sqlite.Selector;
import com.elvano.android.framework.db.sqlite.WhereBuilder;
import com.elvano.android.framework.exception.DbException;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the maker's framework (outside code, no public artifact): stores entities in
 * SQLite. An entity class maps to a table named after the class and its instance fields to
 * columns, camelCase names written in snake_case (loginTime is login_time); an int field "id" is
 * the auto-increment key. Values always go in as parameters.
 */
public class DbUtils {

    private static final Map<String, DbUtils> INSTANCES = new HashMap<>();
    private final SQLiteDatabase db;
    private final List<Class<?>> tables = new ArrayList<>();

    private DbUtils(SQLiteDatabase db) {
        this.db = db;
    }

    /** One instance per database file. */
    public static synchronized DbUtils create(Context context, String dbName) {
        String path = context.getDatabasePath(dbName).getPath();
        DbUtils dbUtils = INSTANCES.get(path);
        if (dbUtils == null) {
            dbUtils = new DbUtils(context.openOrCreateDatabase(dbName, Context.MODE_PRIVATE, null));
            INSTANCES.put(path, dbUtils);
        }
        return dbUtils;
    }

    public <T> T findFirst(Selector selector) throws DbException {
        List<T> list = query(selector.limit(1));
        return list.isEmpty() ? null : list.get(0);
    }

    public <T> List<T> findAll(Selector selector) throws DbException {
        return query(selector);
    }

    public long count(Selector selector) throws DbException {
        String table = table(selector.getEntityType());
        String[] args = selector.getWhere() == null ? null : selector.getWhere().getArgs();
        try (Cursor cursor = db.rawQuery("SELECT COUNT(*) FROM " + table + selector, args)) {
            return cursor.moveToFirst() ? cursor.getLong(0) : 0;
        } catch (RuntimeException e) {
            throw new DbException(e);
        }
    }

    public void delete(Class<?> entityType, WhereBuilder where) throws DbException {
        try {
            db.delete(table(entityType), where.toString(), where.getArgs());
        } catch (RuntimeException e) {
            throw new DbException(e);
        }
    }

    public void delete(Object entity) throws DbException {
        try {
            db.delete(table(entity.getClass()), "id = ?", new String[]{String.valueOf(idField(entity.getClass()).get(entity))});
        } catch (RuntimeException | IllegalAccessException e) {
            throw new DbException(e);
        }
    }

    /** Updates the row with the entity's id, or inserts a new row and sets the id it got. */
    public void saveOrUpdate(Object entity) throws DbException {
        Class<?> type = entity.getClass();
        try {
            String table = table(type);
            Field id = idField(type);
            ContentValues values = new ContentValues();
            for (Field field : fields(type)) {
                if (!field.getName().equals("id")) put(values, column(field), field.get(entity));
            }
            int key = id.getInt(entity);
            if (key <= 0 || db.update(table, values, "id = ?", new String[]{String.valueOf(key)}) == 0) {
                id.setInt(entity, (int) db.insertOrThrow(table, null, values));
            }
        } catch (RuntimeException | IllegalAccessException e) {
            throw new DbException(e);
        }
    }

    @SuppressWarnings("unchecked")
    private <T> List<T> query(Selector selector) throws DbException {
        Class<?> type = selector.getEntityType();
        String[] args = selector.getWhere() == null ? null : selector.getWhere().getArgs();
        List<T> list = new ArrayList<>();
        try (Cursor cursor = db.rawQuery("SELECT * FROM " + table(type) + selector, args)) {
            while (cursor.moveToNext()) {
                Object entity = type.getDeclaredConstructor().newInstance();
                for (Field field : fields(type)) {
                    int index = cursor.getColumnIndex(column(field));
                    if (index >= 0 && !cursor.isNull(index)) field.set(entity, read(cursor, index, field.getType()));
                }
                list.add((T) entity);
            }
        } catch (RuntimeException | ReflectiveOperationException e) {
            throw new DbException(e);
        }
        return list;
    }

    /** The entity's table, created on first use. */
    private synchronized String table(Class<?> type) {
        String table = snake(type.getSimpleName());
        if (!tables.contains(type)) {
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS " + table + " (id INTEGER PRIMARY KEY AUTOINCREMENT");
            for (Field field : fields(type)) {
                if (!field.getName().equals("id")) sql.append(", ").append(column(field)).append(' ').append(sqlType(field.getType()));
            }
            db.execSQL(sql.append(')').toString());
            tables.add(type);
        }
        return table;
    }

    private static List<Field> fields(Class<?> type) {
        List<Field> fields = new ArrayList<>();
        for (Field field : type.getDeclaredFields()) {
            int modifiers = field.getModifiers();
            if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers) || field.isSynthetic()) continue;
            field.setAccessible(true);
            fields.add(field);
        }
        return fields;
    }

    private static Field idField(Class<?> type) {
        for (Field field : fields(type)) {
            if (field.getName().equals("id")) return field;
        }
        throw new IllegalArgumentException(type + " has no id field");
    }

    private static String column(Field field) {
        return snake(field.getName());
    }

    private static String snake(String name) {
        return name.replaceAll("([a-z0-9])([A-Z])", "$1_$2").toLowerCase(java.util.Locale.ROOT);
    }

    private static String sqlType(Class<?> type) {
        return type == String.class ? "TEXT" : "INTEGER";
    }

    private static void put(ContentValues values, String column, Object value) {
        if (value == null) values.putNull(column);
        else values.put(column, value.toString());
    }

    private static Object read(Cursor cursor, int index, Class<?> type) {
        if (type == int.class) return cursor.getInt(index);
        if (type == long.class) return cursor.getLong(index);
        return cursor.getString(index);
    }
}
