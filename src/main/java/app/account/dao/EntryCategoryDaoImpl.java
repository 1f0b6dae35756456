/*
 * Builds the Room statements that insert, update and delete EntryCategory rows from LabelCount
 * objects. They map id to Category_Id, name to Category_Name and rank to Category_Type.
 * EntryCategoryListCallable runs its query through the database field.
 */
package app.account.dao;

import app.data.entry.LabelCount;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

@SuppressWarnings({"unchecked", "deprecation"})
public final class EntryCategoryDaoImpl implements EntryCategoryDao {
  public final RoomDatabase database;

  public final EntityInsertionAdapter<LabelCount> __insertionAdapterOfLabelCount;

  public final EntityDeletionOrUpdateAdapter<LabelCount> __deletionAdapterOfLabelCount;

  public final EntityDeletionOrUpdateAdapter<LabelCount> __updateAdapterOfLabelCount;

  public EntryCategoryDaoImpl(RoomDatabase __db) {
    this.database = __db;
    this.__insertionAdapterOfLabelCount = new EntityInsertionAdapter(__db) {
      @Override
      public String createQuery() {
        // nullif turns an id of 0 into NULL, so a new LabelCount with id 0 is not stored under key
        // 0, while any other id is written as given. Under OR ABORT, a constraint violation undoes
        // this statement and throws.
        return "INSERT OR ABORT INTO `EntryCategory` (`Category_Id`,`Category_Name`,`Category_Type`) VALUES (nullif(?, 0),?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Object item) {
        LabelCount value = (LabelCount) item;
        stmt.bindLong(1, value.id);
        if (value.name == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.name);
        }
        stmt.bindLong(3, value.rank);
      }
    };
    this.__deletionAdapterOfLabelCount = new EntityDeletionOrUpdateAdapter(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `EntryCategory` WHERE `Category_Id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Object item) {
        // Only id is bound, so a LabelCount with just its id set is enough to delete the row.
        stmt.bindLong(1, ((LabelCount) item).id);
      }
    };
    this.__updateAdapterOfLabelCount = new EntityDeletionOrUpdateAdapter(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `EntryCategory` SET `Category_Id` = ?,`Category_Name` = ?,`Category_Type` = ? WHERE `Category_Id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Object item) {
        LabelCount value = (LabelCount) item;
        // id goes to both SET and WHERE, so the row is found by its current id and the key never
        // changes. If no row matches, nothing is updated.
        stmt.bindLong(1, value.id);
        if (value.name == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.name);
        }
        stmt.bindLong(3, value.rank);
        stmt.bindLong(4, value.id);
      }
    };
  }
}
