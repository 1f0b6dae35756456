package app.account.dao;

import app.data.entry.AmountItem;
import c.z.a.f.f_2;

/**
 * Holds the insert, delete and update adapters for the AccountsName table, all built on the same
 * db.
 */
public final class AccountDaoImpl implements AccountDao {
  public final c.x.h_2 db;

  public final c.x.c_2<AmountItem> insertionAdapter;

  public final c.x.b_2<AmountItem> deletionAdapter;

  public final c.x.b_2<AmountItem> updateAdapter;

  public AccountDaoImpl(c.x.h_2 __db) {
    this.db = __db;
    this.insertionAdapter = new c.x.c_2(__db) {
      @Override
      public String c() {
        // nullif turns an id of 0 into NULL, and OR ABORT stops this statement on a constraint
        // conflict.
        return "INSERT OR ABORT INTO `AccountsName` (`Acc_Id`,`Acc_Name`,`Acc_Balance`,`Acc_Display_Order`) VALUES (nullif(?, 0),?,?,?)";
      }

      @Override
      public void e(f_2 stmt, Object item) {
        AmountItem value = (AmountItem) item;
        stmt.b.bindLong(1, value.id);
        // A null label is stored as SQL NULL.
        if (value.label == null) {
          stmt.b.bindNull(2);
        } else {
          stmt.b.bindString(2, value.label);
        }
        stmt.b.bindDouble(3, value.amount);
        stmt.b.bindLong(4, value.count);
      }
    };
    this.deletionAdapter = new c.x.b_2(__db) {
      @Override
      public String c() {
        return "DELETE FROM `AccountsName` WHERE `Acc_Id` = ?";
      }

      @Override
      public void e(f_2 stmt, Object item) {
        AmountItem value = (AmountItem) item;
        // Only Acc_Id is matched. Name, balance and display order are ignored.
        stmt.b.bindLong(1, value.id);
      }
    };
    this.updateAdapter = new c.x.b_2(__db) {
      @Override
      public String c() {
        return "UPDATE OR ABORT `AccountsName` SET `Acc_Id` = ?,`Acc_Name` = ?,`Acc_Balance` = ?,`Acc_Display_Order` = ? WHERE `Acc_Id` = ?";
      }

      @Override
      public void e(f_2 stmt, Object item) {
        AmountItem value = (AmountItem) item;
        stmt.b.bindLong(1, value.id);
        if (value.label == null) {
          stmt.b.bindNull(2);
        } else {
          stmt.b.bindString(2, value.label);
        }
        stmt.b.bindDouble(3, value.amount);
        stmt.b.bindLong(4, value.count);
        // id binds both the SET and the WHERE, so Acc_Id is rewritten to its own value and never
        // changes through this update.
        stmt.b.bindLong(5, value.id);
      }
    };
  }
}
