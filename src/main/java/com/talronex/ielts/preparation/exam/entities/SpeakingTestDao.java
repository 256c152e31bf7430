/*
 * Maps SpeakingTest entities to the SPEAKING_TEST table for greenDAO. Four things follow the same
 * seven-column sequence: the column order in createTable, the Property ordinals, the bind indexes
 * (ordinal plus one) and the cursor offsets. Adding or moving a column means changing all four
 * together. Dates are stored as epoch milliseconds and null fields become SQL NULL. The id doubles
 * as the SQLite row id, which is copied back into the entity after an insert.
 */
package com.talronex.ielts.preparation.exam.entities;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import java.util.Date;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "SPEAKING_TEST".
*/
public class SpeakingTestDao extends AbstractDao<SpeakingTest, Long> {

    public static final String TABLENAME = "SPEAKING_TEST";

    /**
     * Properties of entity SpeakingTest.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each ordinal is the column's position in the table and in the cursor. id is the only
         * property marked as primary key, and it maps to the _id column.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Vocabulary_id = new Property(1, Long.class, "vocabulary_id", false, "VOCABULARY_ID");
        public final static Property File_name = new Property(2, String.class, "file_name", false, "FILE_NAME");
        public final static Property Read = new Property(3, String.class, "read", false, "READ");
        public final static Property Stars = new Property(4, int.class, "stars", false, "STARS");
        public final static Property Text = new Property(5, String.class, "text", false, "TEXT");
        public final static Property Created = new Property(6, java.util.Date.class, "created", false, "CREATED");
    }


    public SpeakingTestDao(DaoConfig config) {
        super(config);
    }
    
    public SpeakingTestDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS and leaves an
        // existing table untouched; with false it fails if the table already exists. VOCABULARY_ID
        // and STARS are NOT NULL to match the primitive values that are always bound for them.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"SPEAKING_TEST\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"VOCABULARY_ID\" INTEGER NOT NULL ," + // 1: vocabulary_id
                "\"FILE_NAME\" TEXT," + // 2: file_name
                "\"READ\" TEXT," + // 3: read
                "\"STARS\" INTEGER NOT NULL ," + // 4: stars
                "\"TEXT\" TEXT," + // 5: text
                "\"CREATED\" INTEGER);"); // 6: created
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SPEAKING_TEST\"";
        db.execSQL(sql);
    }

    /**
     * Earlier bindings are cleared first because the statement is reused; a null field is then
     * left unbound and is written as NULL. The bind index is the ordinal plus one, so stars
     * (ordinal 4) goes to index 5. created is bound as getTime(), so a date 1000 ms after the
     * epoch is stored as 1000.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, SpeakingTest entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getVocabulary_id());
 
        String file_name = entity.getFile_name();
        if (file_name != null) {
            stmt.bindString(3, file_name);
        }
 
        String read = entity.getRead();
        if (read != null) {
            stmt.bindString(4, read);
        }
        stmt.bindLong(5, entity.getStars());
 
        String text = entity.getText();
        if (text != null) {
            stmt.bindString(6, text);
        }
 
        java.util.Date created = entity.getCreated();
        if (created != null) {
            stmt.bindLong(7, created.getTime());
        }
    }

    /**
     * Binds exactly as the DatabaseStatement overload does, but for the raw Android
     * SQLiteStatement; the two must change together.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, SpeakingTest entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getVocabulary_id());
 
        String file_name = entity.getFile_name();
        if (file_name != null) {
            stmt.bindString(3, file_name);
        }
 
        String read = entity.getRead();
        if (read != null) {
            stmt.bindString(4, read);
        }
        stmt.bindLong(5, entity.getStars());
 
        String text = entity.getText();
        if (text != null) {
            stmt.bindString(6, text);
        }
 
        java.util.Date created = entity.getCreated();
        if (created != null) {
            stmt.bindLong(7, created.getTime());
        }
    }

    /**
     * Returns null when the _id column is NULL, rather than the 0 that getLong would give.
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public SpeakingTest readEntity(Cursor cursor, int offset) {
        // Each column is read at offset plus its ordinal, so the same code works when the entity's
        // columns start later in a joined row. Nullable columns are checked with isNull first;
        // vocabulary_id and stars are read directly because their columns are NOT NULL.
        SpeakingTest entity = new SpeakingTest( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getLong(offset + 1), // vocabulary_id
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // file_name
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // read
            cursor.getInt(offset + 4), // stars
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // text
            cursor.isNull(offset + 6) ? null : new java.util.Date(cursor.getLong(offset + 6)) // created
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, SpeakingTest entity, int offset) {
        // Refreshes an existing instance in place, using the same offsets and null rules as the
        // constructing readEntity.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setVocabulary_id(cursor.getLong(offset + 1));
        entity.setFile_name(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setRead(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setStars(cursor.getInt(offset + 4));
        entity.setText(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setCreated(cursor.isNull(offset + 6) ? null : new java.util.Date(cursor.getLong(offset + 6)));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(SpeakingTest entity, long rowId) {
        // Because _id is INTEGER PRIMARY KEY it is SQLite's row id, so the rowId returned by the
        // insert is the new key and is written back into the entity.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(SpeakingTest entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(SpeakingTest entity) {
        // A null id marks an entity that has not been inserted yet; this method expects a non-null
        // entity, unlike getKey.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
