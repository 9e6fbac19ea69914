// Replacement of afinal's FinalDb over Android's SQLiteDatabase, written from the app's callers.
// One table per bean class (name: class name with '.' -> '_'), one column per instance field of a simple type
// (primitives, their boxes, String). A field named "id" or "_id" of type int/long is the autoincrement key:
// save() writes the new key back into the object, update() matches on it (or on equals() while it is 0).
package net.tsz.afinal;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class FinalDb {
    private static final List<Class<?>> TYPES = Arrays.<Class<?>>asList(int.class, Integer.class, long.class, Long.class,
            short.class, Short.class, byte.class, Byte.class, float.class, Float.class, double.class, Double.class,
            boolean.class, Boolean.class, String.class);
    private static FinalDb current;

    private final Context app;
    private final SQLiteDatabase db;
    private final Set<Class<?>> created = new HashSet<Class<?>>();

    private FinalDb(Context app) {
        this.app = app;
        this.db = app.openOrCreateDatabase("afinal.db", Context.MODE_PRIVATE, null);
    }

    public static synchronized FinalDb create(Context ctx) {
        Context app = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
        if (current == null || current.app != app || !current.db.isOpen()) {
            current = new FinalDb(app);
        }
        return current;
    }

    /** All rows of the class, in insertion order; never null. */
    public <T> List<T> findAll(Class<T> c) {
        List<T> list = new ArrayList<T>();
        Cursor cur = db.rawQuery("SELECT * FROM " + table(c) + " ORDER BY rowid", null);
        try {
            while (cur.moveToNext()) {
                list.add(read(c, cur));
            }
        } finally {
            cur.close();
        }
        return list;
    }

    public void save(Object entity) {
        long rowid = db.insertOrThrow(table(entity.getClass()), null, values(entity));
        Field id = idField(entity.getClass());
        if (id != null) {
            set(id, entity, rowid);
        }
    }

    public void deleteAll(Class<?> c) {
        db.delete(table(c), null, null);
    }

    public void update(Object entity) {
        String t = table(entity.getClass());
        Field id = idField(entity.getClass());
        Object v = id == null ? null : get(id, entity);
        long key = v == null ? 0 : ((Number) v).longValue();
        if (key != 0) {
            db.update(t, values(entity), "\"" + id.getName() + "\"=?", new String[]{String.valueOf(key)});
            return;
        }
        Cursor cur = db.rawQuery("SELECT rowid AS zline_rowid, * FROM " + t, null);
        try {
            while (cur.moveToNext()) {
                if (entity.equals(read(entity.getClass(), cur))) {
                    long rowid = cur.getLong(cur.getColumnIndex("zline_rowid"));
                    db.update(t, values(entity), "rowid=?", new String[]{String.valueOf(rowid)});
                    if (id != null) {
                        set(id, entity, rowid);
                    }
                    return;
                }
            }
        } finally {
            cur.close();
        }
    }

    // ---- mapping ----

    private String table(Class<?> c) {
        String name = c.getName().replace('.', '_');
        if (created.add(c)) {
            Field id = idField(c);
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS " + name + " (");
            if (id != null) {
                sql.append('"').append(id.getName()).append("\" INTEGER PRIMARY KEY AUTOINCREMENT");
            }
            for (Field f : fields(c)) {
                if (!f.equals(id)) {
                    sql.append(sql.charAt(sql.length() - 1) == '(' ? "" : ", ").append('"').append(f.getName()).append('"');
                }
            }
            db.execSQL(sql.append(')').toString());
        }
        return name;
    }

    private static List<Field> fields(Class<?> c) {
        List<Field> list = new ArrayList<Field>();
        for (Class<?> k = c; k != null && k != Object.class; k = k.getSuperclass()) {
            for (Field f : k.getDeclaredFields()) {
                int m = f.getModifiers();
                if (!Modifier.isStatic(m) && !Modifier.isTransient(m) && !f.isSynthetic() && TYPES.contains(f.getType())) {
                    f.setAccessible(true);
                    list.add(f);
                }
            }
        }
        return list;
    }

    private static Field idField(Class<?> c) {
        for (Field f : fields(c)) {
            Class<?> t = f.getType();
            if ((f.getName().equals("id") || f.getName().equals("_id"))
                    && (t == int.class || t == Integer.class || t == long.class || t == Long.class)) {
                return f;
            }
        }
        return null;
    }

    private static ContentValues values(Object o) {
        ContentValues cv = new ContentValues();
        Field id = idField(o.getClass());
        for (Field f : fields(o.getClass())) {
            if (f.equals(id)) {
                continue;
            }
            Object v = get(f, o);
            String n = '"' + f.getName() + '"';
            if (v == null) {
                cv.putNull(n);
            } else if (v instanceof Boolean) {
                cv.put(n, (Boolean) v ? 1 : 0);
            } else if (v instanceof Double || v instanceof Float) {
                cv.put(n, ((Number) v).doubleValue());
            } else if (v instanceof Number) {
                cv.put(n, ((Number) v).longValue());
            } else {
                cv.put(n, v.toString());
            }
        }
        return cv;
    }

    private static <T> T read(Class<T> c, Cursor cur) {
        try {
            Constructor<T> ctor = c.getDeclaredConstructor();
            ctor.setAccessible(true);
            T o = ctor.newInstance();
            for (Field f : fields(c)) {
                int i = cur.getColumnIndex(f.getName());
                if (i < 0 || cur.isNull(i)) {
                    continue;
                }
                Class<?> t = f.getType();
                if (t == String.class) {
                    f.set(o, cur.getString(i));
                } else if (t == boolean.class || t == Boolean.class) {
                    f.set(o, cur.getInt(i) != 0);
                } else if (t == float.class || t == Float.class) {
                    f.set(o, cur.getFloat(i));
                } else if (t == double.class || t == Double.class) {
                    f.set(o, cur.getDouble(i));
                } else {
                    set(f, o, cur.getLong(i));
                }
            }
            return o;
        } catch (Exception e) {
            throw new RuntimeException("FinalDb: cannot read " + c.getName(), e);
        }
    }

    private static Object get(Field f, Object o) {
        try {
            return f.get(o);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    /** Sets an integral field (int, long, short, byte or their boxes) from a long. */
    private static void set(Field f, Object o, long v) {
        try {
            Class<?> t = f.getType();
            if (t == long.class || t == Long.class) {
                f.set(o, v);
            } else if (t == short.class || t == Short.class) {
                f.set(o, (short) v);
            } else if (t == byte.class || t == Byte.class) {
                f.set(o, (byte) v);
            } else {
                f.set(o, (int) v);
            }
        } catch (IllegalAccessException e) {
            Log.w("FinalDb", "cannot set " + f, e);
        }
    }
}
