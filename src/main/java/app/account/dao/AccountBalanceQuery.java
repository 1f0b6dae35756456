/*
 * Runs a single-value Room query and returns the first column of the first row as a Double. It
 * gives null both when the cursor has no rows and when that cell is SQL NULL.
 */
package app.account.dao;

import android.database.Cursor;

import java.util.concurrent.Callable;

public class AccountBalanceQuery implements Callable<Double> {
  public final androidx.room.RoomSQLiteQuery query;

  public final AccountDaoImpl dao;

  @Override
  public Double call() {
    final Cursor _cursor = androidx.room.util.DBUtil.query(dao.database, query, false, null);
    try {
      final Double _result;
      if (_cursor.moveToFirst()) {
        final Double _tmp;
        if (_cursor.isNull(0)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getDouble(0);
        }
        _result = _tmp;
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
    }
  }

  @Override
  public void finalize() {
    // The statement is released here rather than at the end of call, so the same object can run
    // call more than once before it is collected.
    query.release();
  }

  public AccountBalanceQuery(AccountDaoImpl dao, androidx.room.RoomSQLiteQuery statement) {
    this.dao = dao;
    this.query = statement;
  }
}
