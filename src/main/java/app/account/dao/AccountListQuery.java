package app.account.dao;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import app.data.entry.AmountItem;

/**
 * Maps each AccountsName row into an AmountItem, keeping cursor order. An empty result gives an
 * empty list.
 */
public class AccountListQuery implements Callable<List<AmountItem>> {
  public final c.x.j query;

  public final AccountDaoImpl dao;

  @Override
  public List<AmountItem> call() {
    final Cursor _cursor = c.x.p.b_2.a(dao.db, query, false, null);
    try {
      final int _cursorIndexOfAccId = c.v.r.f_2.h(_cursor, "Acc_Id");
      final int _cursorIndexOfAccName = c.v.r.f_2.h(_cursor, "Acc_Name");
      final int _cursorIndexOfAccBalance = c.v.r.f_2.h(_cursor, "Acc_Balance");
      final int _cursorIndexOfAccDisplayOrder = c.v.r.f_2.h(_cursor, "Acc_Display_Order");
      final List<AmountItem> _result = new ArrayList<AmountItem>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final AmountItem _item;
        final String _tmpLabel;
        _tmpLabel = _cursor.getString(_cursorIndexOfAccName);
        final double _tmpAmount;
        _tmpAmount = _cursor.getDouble(_cursorIndexOfAccBalance);
        // The constructor takes only name and balance. id and count are set after it, with count
        // taken from Acc_Display_Order.
        _item = new AmountItem(_tmpLabel,_tmpAmount);
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfAccId);
        _item.id = _tmpId;
        final int _tmpCount;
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
    query.U();
  }

  public AccountListQuery(AccountDaoImpl dao, c.x.j statement) {
    this.dao = dao;
    this.query = statement;
  }
}
