/*
 * Builds the Room statements that write AccountsEntry rows from an AccountEntry: an insert, an
 * update and a delete keyed on Entry_Id, plus a statement that deletes all rows of one Acc_Id.
 * Each adapter compiles the SQL from createQuery and fills it through bind, so the SQL text and
 * the bind indexes must change together. The DoubleQueryCallable classes run their queries through
 * the database field.
 */
package app.account.dao;

import app.data.entry.AccountEntry;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

/**
 * CRUD for accounts entry
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class AccountsEntryDaoImpl implements EntryDao {
    // Public because the query callables in this package reach the database through dao.database
    // and do not hold it themselves.
    public final RoomDatabase database;

    public final EntityInsertionAdapter<AccountEntry> insertionAdapter;

    // Matches on Entry_Id alone, so the other fields of the passed entry are ignored, and an id
    // with no row deletes nothing.
    public final EntityDeletionOrUpdateAdapter<AccountEntry> deletionAdapter;

    public final EntityDeletionOrUpdateAdapter<AccountEntry> updateAdapter;

    // No bind method is given, so the account id must be bound to index 1 before this runs. It
    // removes every entry of that account in one statement.
    public final SharedSQLiteStatement deleteByAccountStatement;

    public AccountsEntryDaoImpl(RoomDatabase db) {
        this.database = db;
        this.insertionAdapter = new EntityInsertionAdapter(db) {
            @Override
            public String createQuery() {
                // nullif stores an Entry_Id of 0 as NULL, so a new entry does not write key 0. The
                // column order here fixes bind indexes 1 to 9 in bind.
                return "INSERT OR ABORT INTO `AccountsEntry` (`Entry_Id`,`Acc_Id`,`Entry_Date`,`Entry_Dec`,`Entry_Credit`,`Entry_Debit`,`Entry_Balance`,`Category_Id`,`Mode_Id`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, Object item) {
                AccountEntry value = (AccountEntry) item;
                stmt.bindLong(1, value.entryId);
                stmt.bindLong(2, value.accountId);
                // date and description are reference types and may be null. The explicit NULL bind
                // keeps a null date from being unboxed for bindLong.
                if (value.date == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindLong(3, value.date);
                }
                if (value.description == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.description);
                }
                stmt.bindDouble(5, value.credit);
                stmt.bindDouble(6, value.debit);
                stmt.bindDouble(7, value.balance);
                stmt.bindLong(8, value.categoryId);
                stmt.bindLong(9, value.modeId);
            }
        };
        this.deletionAdapter = new EntityDeletionOrUpdateAdapter(db) {
            @Override
            public String createQuery() {
                return "DELETE FROM `AccountsEntry` WHERE `Entry_Id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, Object item) {
                stmt.bindLong(1, ((AccountEntry) item).entryId);
            }
        };
        this.updateAdapter = new EntityDeletionOrUpdateAdapter(db) {
            @Override
            public String createQuery() {
                return "UPDATE OR ABORT `AccountsEntry` SET `Entry_Id` = ?,`Acc_Id` = ?,`Entry_Date` = ?,`Entry_Dec` = ?,`Entry_Credit` = ?,`Entry_Debit` = ?,`Entry_Balance` = ?,`Category_Id` = ?,`Mode_Id` = ? WHERE `Entry_Id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, Object item) {
                AccountEntry value = (AccountEntry) item;
                // entryId is bound twice, to SET at index 1 and to WHERE at index 10, so an update
                // finds the row by its current id and leaves the key unchanged. An entry whose id
                // has no row updates nothing. Unlike the insert, an id of 0 is bound here as 0.
                stmt.bindLong(1, value.entryId);
                stmt.bindLong(2, value.accountId);
                if (value.date == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindLong(3, value.date);
                }
                if (value.description == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.description);
                }
                stmt.bindDouble(5, value.credit);
                stmt.bindDouble(6, value.debit);
                stmt.bindDouble(7, value.balance);
                stmt.bindLong(8, value.categoryId);
                stmt.bindLong(9, value.modeId);
                stmt.bindLong(10, value.entryId);
            }
        };
        this.deleteByAccountStatement = new SharedSQLiteStatement(db) {
            @Override
            public String createQuery() {
                return "DELETE FROM AccountsEntry WHERE Acc_Id= ?";
            }
        };
    }
}
