/*
 * greenDAO access class for the KEY_VALUE_MODEL table, a two-column text store keyed by KEY.
 * Static createTable and dropTable manage the schema. The overridden hooks bind an entity's key
 * and value into statements and rebuild entities from cursor columns, in the order given by
 * Properties. The key is the entity's own string, so inserts never take it from the SQLite row id.
 */
package com.drabera.taurusxicommon.keyValueModel;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "KEY_VALUE_MODEL".
 */
public class KeyValueModelDao extends AbstractDao<KeyValueModel, String> {

    public static final String TABLENAME = "KEY_VALUE_MODEL";

    /**
     * Properties of entity KeyValueModel.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals 0 and 1 match the column order in createTable and the offsets used in readKey
         * and readEntity.
         */
        public final static Property Key = new Property(0, String.class, "key", true, "KEY");
        public final static Property Value = new Property(1, String.class, "value", false, "VALUE");
    }


    public KeyValueModelDao(DaoConfig config) {
        super(config);
    }
    
    public KeyValueModelDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so it can run on
        // a database that already has the table.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'KEY_VALUE_MODEL' (" + //
                "'KEY' TEXT PRIMARY KEY NOT NULL ," + // 0: key
                "'VALUE' TEXT NOT NULL );"); // 1: value
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false, dropping a missing table raises an SQL error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'KEY_VALUE_MODEL'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, KeyValueModel entity) {
        // Clearing first keeps values from a previous entity off a reused statement.
        stmt.clearBindings();
 
        // Statement parameters are 1-based: 1 is KEY and 2 is VALUE, matching the column order.
        stmt.bindString(1, entity.getKey());
        stmt.bindString(2, entity.getValue());
    }

    /** @inheritdoc */
    @Override
    public String readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns begin in the cursor, so KEY is at offset and VALUE
        // at offset + 1.
        return cursor.getString(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public KeyValueModel readEntity(Cursor cursor, int offset) {
        KeyValueModel entity = new KeyValueModel( //
            cursor.getString(offset + 0), // key
            cursor.getString(offset + 1) // value
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, KeyValueModel entity, int offset) {
        entity.setKey(cursor.getString(offset + 0));
        entity.setValue(cursor.getString(offset + 1));
     }
    
    /** @inheritdoc */
    @Override
    protected String updateKeyAfterInsert(KeyValueModel entity, long rowId) {
        // The string key already identifies the row, so the row id from the insert is ignored.
        return entity.getKey();
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(KeyValueModel entity) {
        // A null entity yields a null key instead of an exception.
        if(entity != null) {
            return entity.getKey();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Returning true lets this DAO update existing rows in place.
        return true;
    }
    
}
