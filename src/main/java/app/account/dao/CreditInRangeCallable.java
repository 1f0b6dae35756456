/*
 * Runs the query it was built with on the DAO's database and returns the leading column of the
 * first row as a Double, or null. A missing row and a NULL column both give null. The same bound
 * statement serves every call until finalize releases it to Room's pool.
 */
package app.account.dao;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.DBUtil;

import java.util.concurrent.Callable;

public class CreditInRangeCallable implements Callable {
    public final RoomSQLiteQuery statement;

    public final AccountsEntryDaoImpl dao;

    public CreditInRangeCallable(final AccountsEntryDaoImpl dao, final RoomSQLiteQuery statement) {
        this.dao = dao;
        this.statement = statement;
    }

    @Override
    public void finalize() {
        statement.release();
    }

    @Override
    @SuppressWarnings("unchecked,deprecation")
    public Object call() {
        return computeSum(dao.database, statement);
    }

    @SuppressWarnings({"unchecked", "deprecation"})
    private static Double computeSum(RoomDatabase __db, RoomSQLiteQuery _statement) {
        // Here false asks DBUtil for no copied cursor and null passes no cancellation signal. The
        // cursor is closed in finally even if reading throws.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            Double _result;
            if(_cursor.moveToFirst()) {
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
}
