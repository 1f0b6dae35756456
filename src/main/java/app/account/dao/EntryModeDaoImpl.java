/*
 * Builds the Room insert, update and delete statements for EntryMode rows from NamedOrder objects.
 * They map id to Mode_Id, name to Mode_Name and order to Mode_Type, and bind indexes follow the
 * column order in each createQuery. EntryModeListCallable reads through the database field.
 */
package app.account.dao;

import app.data.entry.NamedOrder;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

@SuppressWarnings({"unchecked", "deprecation"})
public final class EntryModeDaoImpl implements EntryModeDao {
    public final RoomDatabase database;

    public final EntityInsertionAdapter<NamedOrder> insertionAdapter;

    public final EntityDeletionOrUpdateAdapter<NamedOrder> deletionAdapter;

    public final EntityDeletionOrUpdateAdapter<NamedOrder> updateAdapter;

    public EntryModeDaoImpl(RoomDatabase db) {
        this.database = db;
        this.insertionAdapter = new EntityInsertionAdapter(db) {
            @Override
            public String createQuery() {
                // nullif stores an id of 0 as NULL, so a new mode is not written under key 0.
                // Under OR ABORT, a constraint violation undoes this statement and throws.
                return "INSERT OR ABORT INTO `EntryMode` (`Mode_Id`,`Mode_Name`,`Mode_Type`) VALUES (nullif(?, 0),?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, Object item) {
                NamedOrder value = (NamedOrder) item;
                stmt.bindLong(1, value.id);
                // A null name is bound as SQL NULL explicitly, so bindString is never passed null.
                if (value.name == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.name);
                }
                stmt.bindLong(3, value.order);
            }
        };
        this.deletionAdapter = new EntityDeletionOrUpdateAdapter(db) {
            @Override
            public String createQuery() {
                return "DELETE FROM `EntryMode` WHERE `Mode_Id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, Object item) {
                stmt.bindLong(1, ((NamedOrder) item).id);
            }
        };
        this.updateAdapter = new EntityDeletionOrUpdateAdapter(db) {
            @Override
            public String createQuery() {
                return "UPDATE OR ABORT `EntryMode` SET `Mode_Id` = ?,`Mode_Name` = ?,`Mode_Type` = ? WHERE `Mode_Id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, Object item) {
                NamedOrder value = (NamedOrder) item;
                // id fills both the SET and WHERE slots, so updates match on the current Mode_Id
                // and cannot change it. With no matching row, nothing is changed.
                stmt.bindLong(1, value.id);
                if (value.name == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.name);
                }
                stmt.bindLong(3, value.order);
                stmt.bindLong(4, value.id);
            }
        };
    }
}
