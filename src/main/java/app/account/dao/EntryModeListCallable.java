/*
 * Runs a prepared query on the EntryModeDaoImpl database and builds one NamedOrder per row, in
 * cursor order, returned as a list. The query is released only in finalize, so call may be
 * repeated while the callable is reachable.
 */
package app.account.dao;

import android.database.Cursor;

import app.data.entry.NamedOrder;

import androidx.room.util.CursorUtil;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.DBUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class EntryModeListCallable implements Callable {
    public final RoomSQLiteQuery statement;

    public final EntryModeDaoImpl dao;

    public EntryModeListCallable(final EntryModeDaoImpl dao, final RoomSQLiteQuery statement) {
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
        final Cursor cursor = DBUtil.query(dao.database, statement, false, null);
        try {
            // Indexes are resolved by column name once before the loop. A query that lacks any of
            // these three columns throws before any row is read, and finally still closes the
            // cursor.
            final int idColumnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "Mode_Id");
            final int nameColumnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "Mode_Name");
            final int orderColumnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "Mode_Type");
            // Sized to the row count up front. No rows gives an empty list, never null.
            final List<NamedOrder> _result = new ArrayList<>(cursor.getCount());
            while(cursor.moveToNext()) {
                final NamedOrder _item;
                _item = new NamedOrder();
                _item.id = cursor.getInt(idColumnIndex);
                _item.name = cursor.getString(nameColumnIndex);
                _item.order = cursor.getInt(orderColumnIndex);
                _result.add(_item);
            }
            return _result;
        } finally {
            cursor.close();
        }
    }
}
