package app.account.dao;

import android.database.Cursor;

import c.x.h_2;
import c.x.j;
import c.x.p.b_2;

import java.util.concurrent.Callable;

public class DoubleQueryCallableM implements Callable {
    public final j statement;

    public final AccountsEntryDaoImpl dao;

    public DoubleQueryCallableM(final AccountsEntryDaoImpl dao, final j statement) {
        this.dao = dao;
        this.statement = statement;
    }

    @Override
    public void finalize() {
        statement.U();
    }

    @Override
    @SuppressWarnings("unchecked,deprecation")
    public Object call() {
        return computeSum(dao.database, statement);
    }

    @SuppressWarnings({"unchecked", "deprecation"})
    private static Double computeSum(h_2 __db, j _statement) {
        final Cursor _cursor = b_2.a(__db, _statement, false, null);
        try {
            Double _result;
            // Only the first column of the first row is read, and any further rows are ignored.
            if(_cursor.moveToFirst()) {
                final Double _tmp;
                if (_cursor.isNull(0)) {
                    _tmp = null;
                } else {
                    _tmp = _cursor.getDouble(0);
                }
                _result = _tmp;
            } else {
                // No row and a NULL value both give null, so callers must check before unboxing.
                _result = null;
            }
            return _result;
        } finally {
            // Closed in finally, also when getDouble throws.
            _cursor.close();
        }
    }
}
