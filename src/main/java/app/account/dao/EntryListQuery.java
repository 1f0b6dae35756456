/*
 * Turns each row of an entry query into an AccountEntry, reading nine columns by name. Eight
 * values go through the constructor, and Entry_Id is set on the object after construction. The
 * cursor is closed whenever call ends, and the statement is released only at finalization, so the
 * same instance can be called repeatedly.
 */
package app.account.dao;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import app.data.entry.AccountEntry;

public class EntryListQuery implements Callable<List<AccountEntry>> {
  public final androidx.room.RoomSQLiteQuery query;

  public final AccountsEntryDaoImpl database;

  @Override
  public List<AccountEntry> call() {
    // false and null mean no in-memory copy of the cursor and no cancellation signal.
    final Cursor _cursor = androidx.room.util.DBUtil.query(database.database, query, false, null);
    try {
      // Only entry-table column names are looked up here, and any name missing from the result
      // makes its lookup throw.
      final int _cursorIndexOfEntryId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "Entry_Id");
      final int _cursorIndexOfAccId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "Acc_Id");
      final int _cursorIndexOfEntryDate = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "Entry_Date");
      final int _cursorIndexOfEntryDec = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "Entry_Dec");
      final int _cursorIndexOfEntryCredit = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "Entry_Credit");
      final int _cursorIndexOfEntryDebit = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "Entry_Debit");
      final int _cursorIndexOfEntryBalance = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "Entry_Balance");
      final int _cursorIndexOfCategoryId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "Category_Id");
      final int _cursorIndexOfModeId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "Mode_Id");
      final List<AccountEntry> _result = new ArrayList<AccountEntry>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final AccountEntry _item;
        final int _tmpAccId;
        _tmpAccId = _cursor.getInt(_cursorIndexOfAccId);
        final Long _tmpEntryDate;
        // A NULL Entry_Date becomes a null Long, while the other columns are read without null
        // checks.
        if (_cursor.isNull(_cursorIndexOfEntryDate)) {
          _tmpEntryDate = null;
        } else {
          _tmpEntryDate = _cursor.getLong(_cursorIndexOfEntryDate);
        }
        final String _tmpEntryDec;
        _tmpEntryDec = _cursor.getString(_cursorIndexOfEntryDec);
        final double _tmpEntryCredit;
        _tmpEntryCredit = _cursor.getDouble(_cursorIndexOfEntryCredit);
        final double _tmpEntryDebit;
        _tmpEntryDebit = _cursor.getDouble(_cursorIndexOfEntryDebit);
        final double _tmpEntryBalance;
        _tmpEntryBalance = _cursor.getDouble(_cursorIndexOfEntryBalance);
        final int _tmpCategoryId;
        _tmpCategoryId = _cursor.getInt(_cursorIndexOfCategoryId);
        final int _tmpModeId;
        _tmpModeId = _cursor.getInt(_cursorIndexOfModeId);
        // The argument order is account id, date, Entry_Dec, credit, debit, balance, category id,
        // mode id. Swapping two of the double arguments would still compile, so the order must
        // match the constructor.
        _item = new AccountEntry(_tmpAccId,_tmpEntryDate,_tmpEntryDec,_tmpEntryCredit,_tmpEntryDebit,_tmpEntryBalance,_tmpCategoryId,_tmpModeId);
        final int _tmpEntryId;
        _tmpEntryId = _cursor.getInt(_cursorIndexOfEntryId);
        // entryId is assigned after construction, so each item carries the Entry_Id of its own
        // row.
        _item.entryId = _tmpEntryId;
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
    }
  }

  @Override
  public void finalize() {
    // Releasing here rather than after each call lets the same statement serve repeated calls.
    query.release();
  }

  public EntryListQuery(AccountsEntryDaoImpl database, androidx.room.RoomSQLiteQuery statement) {
    this.database = database;
    this.query = statement;
  }
}
