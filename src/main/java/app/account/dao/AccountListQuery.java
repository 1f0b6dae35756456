/*
 * Maps every row of an account query, with columns Acc_Id, Acc_Name, Acc_Balance and
 * Acc_Display_Order, into an AmountItem. It returns the items in cursor order and closes the
 * cursor on every exit.
 */
package app.account.dao;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import app.data.entry.AmountItem;

public class AccountListQuery implements Callable<List<AmountItem>> {
  public final androidx.room.RoomSQLiteQuery query;

  public final AccountDaoImpl dao;

  @Override
  public List<AmountItem> call() {
    final Cursor _cursor = androidx.room.util.DBUtil.query(dao.database, query, false, null);
    try {
      final int _cursorIndexOfAccId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "Acc_Id");
      final int _cursorIndexOfAccName = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "Acc_Name");
      final int _cursorIndexOfAccBalance = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "Acc_Balance");
      final int _cursorIndexOfAccDisplayOrder = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "Acc_Display_Order");
      // The list is presized from getCount, so a query with no rows yields an empty list.
      final List<AmountItem> _result = new ArrayList<AmountItem>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final AmountItem _item;
        final String _tmpLabel;
        _tmpLabel = _cursor.getString(_cursorIndexOfAccName);
        final double _tmpAmount;
        _tmpAmount = _cursor.getDouble(_cursorIndexOfAccBalance);
        // The constructor takes only the name and the balance, so id and display order are set on
        // the object afterwards.
        _item = new AmountItem(_tmpLabel,_tmpAmount);
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfAccId);
        _item.id = _tmpId;
        final int _tmpCount;
        // Acc_Display_Order goes into count, the same field AccountDaoImpl binds to that column
        // when writing.
        _tmpCount = _cursor.getInt(_cursorIndexOfAccDisplayOrder);
        _item.count = _tmpCount;
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
    }
  }

  @Override
  public void finalize() {
    // The statement is released only when this object is finalized, so call may run many times
    // before that.
    query.release();
  }

  public AccountListQuery(AccountDaoImpl dao, androidx.room.RoomSQLiteQuery statement) {
    this.dao = dao;
    this.query = statement;
  }
}
