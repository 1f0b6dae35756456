package app.account.dao;

import app.data.entry.LabelCount;

import c.x.b_2;
import c.x.c_2;
import c.x.h_2;
import c.z.a.f.f_2;

@SuppressWarnings({"unchecked", "deprecation"})
public final class EntryCategoryDaoImpl implements EntryCategoryDao {
  public final h_2 database;

  public final c_2<LabelCount> __insertionAdapterOfLabelCount;

  public final b_2<LabelCount> __deletionAdapterOfLabelCount;

  public final b_2<LabelCount> __updateAdapterOfLabelCount;

  public EntryCategoryDaoImpl(h_2 __db) {
    this.database = __db;
    this.__insertionAdapterOfLabelCount = new c_2(__db) {
      @Override
      public String c() {
        // nullif binds an id of 0 as NULL, so a new category with id 0 does not write key 0.
        // Category_Type takes the rank field.
        return "INSERT OR ABORT INTO `EntryCategory` (`Category_Id`,`Category_Name`,`Category_Type`) VALUES (nullif(?, 0),?,?)";
      }

      @Override
      public void e(f_2 stmt, Object item) {
        LabelCount value = (LabelCount) item;
        stmt.b.bindLong(1, value.id);
        // A null name is bound as SQL NULL, so bindString is never given null.
        if (value.name == null) {
          stmt.b.bindNull(2);
        } else {
          stmt.b.bindString(2, value.name);
        }
        stmt.b.bindLong(3, value.rank);
      }
    };
    this.__deletionAdapterOfLabelCount = new b_2(__db) {
      @Override
      public String c() {
        // Deletion matches on the id alone, and the other fields of the item are ignored.
        return "DELETE FROM `EntryCategory` WHERE `Category_Id` = ?";
      }

      @Override
      public void e(f_2 stmt, Object item) {
        stmt.b.bindLong(1, ((LabelCount) item).id);
      }
    };
    this.__updateAdapterOfLabelCount = new b_2(__db) {
      @Override
      public String c() {
        // OR ABORT stops this statement on a constraint conflict and undoes its own changes.
        return "UPDATE OR ABORT `EntryCategory` SET `Category_Id` = ?,`Category_Name` = ?,`Category_Type` = ? WHERE `Category_Id` = ?";
      }

      @Override
      public void e(f_2 stmt, Object item) {
        LabelCount value = (LabelCount) item;
        stmt.b.bindLong(1, value.id);
        if (value.name == null) {
          stmt.b.bindNull(2);
        } else {
          stmt.b.bindString(2, value.name);
        }
        stmt.b.bindLong(3, value.rank);
        // The id is bound both as the new value and in WHERE, so this update never changes a row's
        // key.
        stmt.b.bindLong(4, value.id);
      }
    };
  }
}
