/*
 * Turns each row of an entry query joined with category and mode columns into an AccountRecord and
 * collects them in cursor order. All column indices are resolved by name up front, then a loop
 * copies values into the renamed record fields. The cursor is closed per call, but the statement
 * lives until finalize releases it, so repeated calls reuse it.
 */
package app.account.dao;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import app.model.AccountRecord;

public class AllAccountsEntryDetailListQuery implements Callable<List<AccountRecord>> {
  public final androidx.room.RoomSQLiteQuery query;

  public final AccountsEntryDaoImpl database;

  @Override
  public List<AccountRecord> call() {
    // Uses the RoomDatabase held by the dao; false means no in-memory copy of the cursor, and null
    // means no cancellation signal.
    final Cursor _cursor = androidx.room.util.DBUtil.query(database.database, query, false, null);
    try {
      // A name missing from the query result makes its lookup throw before any row is read.
      final int _cursorIndexOfEntryId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "Entry_Id");
      final int _cursorIndexOfAccId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "Acc_Id");
      final int _cursorIndexOfEntryDate = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "Entry_Date");
      final int _cursorIndexOfEntryDec = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "Entry_Dec");
      final int _cursorIndexOfEntryCredit = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "Entry_Credit");
      final int _cursorIndexOfEntryDebit = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "Entry_Debit");
      final int _cursorIndexOfEntryBalance = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "Entry_Balance");
      final int _cursorIndexOfCategoryId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "Category_Id");
      final int _cursorIndexOfModeId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "Mode_Id");
      // Looking up Category_Id and Mode_Id again with identical arguments gives the same indices
      // as the first lookups, so each _1 variable reads the same cell.
      final int _cursorIndexOfCategoryId_1 = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "Category_Id");
      final int _cursorIndexOfCategoryName = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "Category_Name");
      final int _cursorIndexOfCategoryType = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "Category_Type");
      final int _cursorIndexOfModeId_1 = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "Mode_Id");
      final int _cursorIndexOfModeName = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "Mode_Name");
      final int _cursorIndexOfModeType = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "Mode_Type");
      // Capacity comes from getCount, and an empty result still returns a non-null list.
      final List<AccountRecord> _result = new ArrayList<AccountRecord>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final AccountRecord _item;
        _item = new AccountRecord();
        final int _tmpSortOrder;
        // The entry key becomes sortOrder, and the account key below becomes rowCount.
        _tmpSortOrder = _cursor.getInt(_cursorIndexOfEntryId);
        _item.sortOrder = _tmpSortOrder;
        final int _tmpRowCount;
        _tmpRowCount = _cursor.getInt(_cursorIndexOfAccId);
        _item.rowCount = _tmpRowCount;
        final Long _tmpTimestamp;
        // Only the date gets a NULL check: a NULL Entry_Date is kept as a null Long rather than
        // read as a number.
        if (_cursor.isNull(_cursorIndexOfEntryDate)) {
          _tmpTimestamp = null;
        } else {
          _tmpTimestamp = _cursor.getLong(_cursorIndexOfEntryDate);
        }
        _item.timestamp = _tmpTimestamp;
        final String _tmpTitle;
        _tmpTitle = _cursor.getString(_cursorIndexOfEntryDec);
        _item.title = _tmpTitle;
        final double _tmpLatitude;
        // The three amount columns, credit, debit and balance, are stored in latitude, longitude
        // and altitude in that order, with no null check.
        _tmpLatitude = _cursor.getDouble(_cursorIndexOfEntryCredit);
        _item.latitude = _tmpLatitude;
        final double _tmpLongitude;
        _tmpLongitude = _cursor.getDouble(_cursorIndexOfEntryDebit);
        _item.longitude = _tmpLongitude;
        final double _tmpAltitude;
        _tmpAltitude = _cursor.getDouble(_cursorIndexOfEntryBalance);
        _item.altitude = _tmpAltitude;
        final int _tmpFlags;
        _tmpFlags = _cursor.getInt(_cursorIndexOfCategoryId);
        _item.flags = _tmpFlags;
        final int _tmpStatus;
        _tmpStatus = _cursor.getInt(_cursorIndexOfModeId);
        _item.status = _tmpStatus;
        final int _tmpFlags_1;
        _tmpFlags_1 = _cursor.getInt(_cursorIndexOfCategoryId_1);
        // This overwrites flags from the earlier Category_Id read, so the last assignment is the
        // one kept.
        _item.flags = _tmpFlags_1;
        final String _tmpSummary;
        _tmpSummary = _cursor.getString(_cursorIndexOfCategoryName);
        _item.summary = _tmpSummary;
        // the type columns are read but not stored
        final int _tmpDescriptionId;
        _tmpDescriptionId = _cursor.getInt(_cursorIndexOfCategoryType);
        final int _tmpStatus_1;
        _tmpStatus_1 = _cursor.getInt(_cursorIndexOfModeId_1);
        // status is overwritten the same way by the second Mode_Id read.
        _item.status = _tmpStatus_1;
        final String _tmpNote;
        _tmpNote = _cursor.getString(_cursorIndexOfModeName);
        // Mode_Name is stored in note, and Category_Name above in summary.
        _item.note = _tmpNote;
        final int _tmpImageCount;
        _tmpImageCount = _cursor.getInt(_cursorIndexOfModeType);
        _result.add(_item);
      }
      return _result;
    } finally {
      // finally closes the cursor whether the loop finishes or a lookup throws.
      _cursor.close();
    }
  }

  /**
   * release runs on the statement only when this object is finalized, not after each call.
   */
  @Override
  public void finalize() {
    query.release();
  }

  /**
   * The field named database holds the dao itself, and call uses that dao's database field for the
   * query.
   */
  public AllAccountsEntryDetailListQuery(AccountsEntryDaoImpl database, androidx.room.RoomSQLiteQuery statement) {
    this.database = database;
    this.query = statement;
  }
}
