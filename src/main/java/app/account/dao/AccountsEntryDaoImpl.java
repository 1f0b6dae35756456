package app.account.dao;

import app.data.entry.AccountEntry;

import c.x.b_2;
import c.x.c_2;
import c.x.h_2;
import c.x.m;
import c.z.a.f.f_2;

/**
 * CRUD for accounts entry
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class AccountsEntryDaoImpl implements EntryDao {
    public final h_2 database;

    public final c_2<AccountEntry> insertionAdapter;

    public final b_2<AccountEntry> deletionAdapter;

    public final b_2<AccountEntry> updateAdapter;

    public final m deleteByAccountStatement;

    public AccountsEntryDaoImpl(h_2 db) {
        this.database = db;
        this.insertionAdapter = new c_2(db) {
            @Override
            public String c() {
                // nullif stores an Entry_Id of 0 as NULL, so a new entry does not write key 0. The
                // column order here fixes bind indexes 1 to 9 in e.
                return "INSERT OR ABORT INTO `AccountsEntry` (`Entry_Id`,`Acc_Id`,`Entry_Date`,`Entry_Dec`,`Entry_Credit`,`Entry_Debit`,`Entry_Balance`,`Category_Id`,`Mode_Id`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?)";
            }

            @Override
            public void e(f_2 stmt, Object item) {
                AccountEntry value = (AccountEntry) item;
                stmt.b.bindLong(1, value.entryId);
                stmt.b.bindLong(2, value.accountId);
                // date is boxed, so a null is bound as SQL NULL instead of being unboxed.
                if (value.date == null) {
                    stmt.b.bindNull(3);
                } else {
                    stmt.b.bindLong(3, value.date);
                }
                if (value.description == null) {
                    stmt.b.bindNull(4);
                } else {
                    stmt.b.bindString(4, value.description);
                }
                stmt.b.bindDouble(5, value.credit);
                stmt.b.bindDouble(6, value.debit);
                // The balance is stored as given. Nothing here derives it from credit and debit.
                stmt.b.bindDouble(7, value.balance);
                stmt.b.bindLong(8, value.categoryId);
                stmt.b.bindLong(9, value.modeId);
            }
        };
        this.deletionAdapter = new b_2(db) {
            @Override
            public String c() {
                return "DELETE FROM `AccountsEntry` WHERE `Entry_Id` = ?";
            }

            @Override
            public void e(f_2 stmt, Object item) {
                // Only entryId is used, and the other fields of the item are ignored.
                stmt.b.bindLong(1, ((AccountEntry) item).entryId);
            }
        };
        this.updateAdapter = new b_2(db) {
            @Override
            public String c() {
                // OR ABORT stops this statement on a constraint conflict and undoes its own
                // changes.
                return "UPDATE OR ABORT `AccountsEntry` SET `Entry_Id` = ?,`Acc_Id` = ?,`Entry_Date` = ?,`Entry_Dec` = ?,`Entry_Credit` = ?,`Entry_Debit` = ?,`Entry_Balance` = ?,`Category_Id` = ?,`Mode_Id` = ? WHERE `Entry_Id` = ?";
            }

            @Override
            public void e(f_2 stmt, Object item) {
                AccountEntry value = (AccountEntry) item;
                stmt.b.bindLong(1, value.entryId);
                stmt.b.bindLong(2, value.accountId);
                if (value.date == null) {
                    stmt.b.bindNull(3);
                } else {
                    stmt.b.bindLong(3, value.date);
                }
                if (value.description == null) {
                    stmt.b.bindNull(4);
                } else {
                    stmt.b.bindString(4, value.description);
                }
                stmt.b.bindDouble(5, value.credit);
                stmt.b.bindDouble(6, value.debit);
                stmt.b.bindDouble(7, value.balance);
                stmt.b.bindLong(8, value.categoryId);
                stmt.b.bindLong(9, value.modeId);
                // Index 10 feeds WHERE. Since index 1 is also entryId, the row key never changes.
                stmt.b.bindLong(10, value.entryId);
            }
        };
        this.deleteByAccountStatement = new m(db) {
            @Override
            public String c() {
                // Removes every entry of one account in a single statement.
                return "DELETE FROM AccountsEntry WHERE Acc_Id= ?";
            }
        };
    }
}
