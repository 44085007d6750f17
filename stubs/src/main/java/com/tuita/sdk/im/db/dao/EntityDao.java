package com.tuita.sdk.im.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.DaoException;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;

/**
 * Stands in for the IM SDK's generated greenDAO DAOs: one base that binds each property of the
 * DAO's Properties (ordinal 0 is the Long key "_id") to the entity field of the same name.
 */
public abstract class EntityDao<T> extends AbstractDao<T, Long> {
    final Class<T> type;
    private final Field[] fields;

    @SuppressWarnings("unchecked")
    EntityDao(DaoConfig config, DaoSession session) {
        super(config, session);
        type = (Class<T>) ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
        fields = new Field[config.properties.length];
        try {
            for (Property p : config.properties) {
                fields[p.ordinal] = type.getDeclaredField(p.name);
                fields[p.ordinal].setAccessible(true);
            }
        } catch (NoSuchFieldException e) {
            throw new DaoException(e);
        }
    }

    static void createTable(Database db, DaoConfig config) {
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS \"").append(config.tablename).append("\" (");
        for (Property p : config.properties) {
            sql.append(p.ordinal == 0 ? "\"" : ",\"").append(p.columnName).append(p.primaryKey
                    ? "\" INTEGER PRIMARY KEY AUTOINCREMENT" : p.type == String.class ? "\" TEXT" : "\" INTEGER");
        }
        db.execSQL(sql.append(')').toString());
    }

    private Object get(T entity, int i) {
        try {
            return fields[i].get(entity);
        } catch (IllegalAccessException e) {
            throw new DaoException(e);
        }
    }

    @Override
    protected void bindValues(DatabaseStatement stmt, T entity) {
        stmt.clearBindings();
        for (int i = 0; i < fields.length; i++) {
            Object v = get(entity, i);
            if (v instanceof String) {
                stmt.bindString(i + 1, (String) v);
            } else if (v != null) {
                stmt.bindLong(i + 1, ((Number) v).longValue());
            }
        }
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, T entity) {
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    protected T readEntity(Cursor cursor, int offset) {
        try {
            T entity = type.newInstance();
            readEntity(cursor, entity, offset);
            return entity;
        } catch (ReflectiveOperationException e) {
            throw new DaoException(e);
        }
    }

    @Override
    protected void readEntity(Cursor cursor, T entity, int offset) {
        try {
            for (int i = 0; i < fields.length; i++) {
                Class<?> t = fields[i].getType();
                int c = offset + i;
                if (cursor.isNull(c)) {
                    if (!t.isPrimitive()) {
                        fields[i].set(entity, null);
                    }
                } else if (t == String.class) {
                    fields[i].set(entity, cursor.getString(c));
                } else if (t == int.class || t == Integer.class) {
                    fields[i].set(entity, cursor.getInt(c));
                } else {
                    fields[i].set(entity, cursor.getLong(c));
                }
            }
        } catch (IllegalAccessException e) {
            throw new DaoException(e);
        }
    }

    @Override
    protected Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset) ? null : cursor.getLong(offset);
    }

    @Override
    protected Long updateKeyAfterInsert(T entity, long rowId) {
        try {
            fields[0].set(entity, rowId);
        } catch (IllegalAccessException e) {
            throw new DaoException(e);
        }
        return rowId;
    }

    @Override
    protected Long getKey(T entity) {
        return entity == null ? null : (Long) get(entity, 0);
    }

    @Override
    protected boolean hasKey(T entity) {
        return getKey(entity) != null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }
}
