/*
 * Builds three Room write adapters over one database for AmountItem rows in the AccountsName
 * table: insert, delete by Acc_Id, and a full-row update. Each adapter pairs an SQL string with a
 * bind method. The bind method fills the numbered placeholders from an AmountItem in the column
 * order id, label, amount, count.
 */
package app.account.dao;

import app.data.entry.AmountItem;
import androidx.sqlite.db.SupportSQLiteStatement;

public final class AccountDaoImpl implements AccountDao {
  public final androidx.room.RoomDatabase database;

  public final androidx.room.EntityInsertionAdapter<AmountItem> insertionAdapter;

  public final androidx.room.EntityDeletionOrUpdateAdapter<AmountItem> deletionAdapter;

  public final androidx.room.EntityDeletionOrUpdateAdapter<AmountItem> updateAdapter;

  public AccountDaoImpl(androidx.room.RoomDatabase __db) {
    this.database = __db;
    this.insertionAdapter = new androidx.room.EntityInsertionAdapter(__db) {
      @Override
      public String createQuery() {
        // nullif turns a bound id of 0 into NULL, so an item whose id is still 0 is inserted
        // without that value. OR ABORT makes a conflicting row fail the statement.
        return "INSERT OR ABORT INTO `AccountsName` (`Acc_Id`,`Acc_Name`,`Acc_Balance`,`Acc_Display_Order`) VALUES (nullif(?, 0),?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Object item) {
        AmountItem value = (AmountItem) item;
        stmt.bindLong(1, value.id);
        if (value.label == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.label);
        }
        stmt.bindDouble(3, value.amount);
        stmt.bindLong(4, value.count);
      }
    };
    this.deletionAdapter = new androidx.room.EntityDeletionOrUpdateAdapter(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `AccountsName` WHERE `Acc_Id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Object item) {
        AmountItem value = (AmountItem) item;
        // Only the id is bound, so no other field of the item affects which row is deleted.
        stmt.bindLong(1, value.id);
      }
    };
    this.updateAdapter = new androidx.room.EntityDeletionOrUpdateAdapter(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `AccountsName` SET `Acc_Id` = ?,`Acc_Name` = ?,`Acc_Balance` = ?,`Acc_Display_Order` = ? WHERE `Acc_Id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Object item) {
        AmountItem value = (AmountItem) item;
        stmt.bindLong(1, value.id);
        if (value.label == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.label);
        }
        stmt.bindDouble(3, value.amount);
        stmt.bindLong(4, value.count);
        // The id fills both the SET Acc_Id placeholder and the WHERE key. For id 7 the statement
        // rewrites row 7 in place, so this path never moves a row to a different id.
        stmt.bindLong(5, value.id);
      }
    };
  }
}
