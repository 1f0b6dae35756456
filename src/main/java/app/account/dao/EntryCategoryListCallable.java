/*
 * Runs a prepared query on the EntryCategoryDaoImpl database and turns each result row into a
 * LabelCount, returned as a list in cursor order. The query is released only in finalize, so call
 * can run it again until the callable is collected.
 */
package app.account.dao;

import android.database.Cursor;

import app.data.entry.LabelCount;

import androidx.room.util.CursorUtil;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.DBUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class EntryCategoryListCallable implements Callable {

    public final RoomSQLiteQuery statement;

    public final EntryCategoryDaoImpl dao;

    public EntryCategoryListCallable(final EntryCategoryDaoImpl dao, final RoomSQLiteQuery statement) {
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
            // Indexes are looked up once by column name, so the query may return these columns in
            // any order or with extra columns. If any of the three is missing it throws before
            // reading a row, and finally still closes the cursor. No rows gives an empty list, not
            // null.
            final int idColumnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "Category_Id");
            final int nameColumnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "Category_Name");
            final int typeColumnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "Category_Type");
            final List<LabelCount> _result = new ArrayList<>(cursor.getCount());
            while(cursor.moveToNext()) {
                final LabelCount _item;
                _item = new LabelCount();
                _item.id = cursor.getInt(idColumnIndex);
                _item.name = cursor.getString(nameColumnIndex);
                _item.rank = cursor.getInt(typeColumnIndex);
                _result.add(_item);
            }
            return _result;
        } finally {
            cursor.close();
        }
    }
}
