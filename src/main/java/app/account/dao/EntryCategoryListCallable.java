package app.account.dao;

import android.database.Cursor;

import app.data.entry.LabelCount;

import c.v.r.f_2;
import c.x.j;
import c.x.p.b_2;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class EntryCategoryListCallable implements Callable {

    public final j statement;

    public final EntryCategoryDaoImpl dao;

    public EntryCategoryListCallable(final EntryCategoryDaoImpl dao, final j statement) {
        this.dao = dao;
        this.statement = statement;
    }

    @Override
    public void finalize() {
        // Runs only when the garbage collector finalizes this object, not when call finishes.
        statement.U();
    }

    @Override
    @SuppressWarnings("unchecked,deprecation")
    public Object call() {
        final Cursor cursor = b_2.a(dao.database, statement, false, null);
        try {
            final int idColumnIndex = f_2.h(cursor, "Category_Id");
            final int nameColumnIndex = f_2.h(cursor, "Category_Name");
            final int typeColumnIndex = f_2.h(cursor, "Category_Type");
            // The list is sized from the row count. No rows gives an empty list, never null.
            final List<LabelCount> _result = new ArrayList<>(cursor.getCount());
            while(cursor.moveToNext()) {
                final LabelCount _item;
                _item = new LabelCount();
                _item.id = cursor.getInt(idColumnIndex);
                // A NULL name comes back as null.
                _item.name = cursor.getString(nameColumnIndex);
                // Category_Type fills rank, matching how the insert and update bind it.
                _item.rank = cursor.getInt(typeColumnIndex);
                _result.add(_item);
            }
            return _result;
        } finally {
            // Closed in finally so the cursor is released even if reading a row throws.
            cursor.close();
        }
    }
}
