package app.account.dao;

import android.database.Cursor;

import app.data.entry.NamedOrder;

import c.v.r.f_2;
import c.x.j;
import c.x.p.b_2;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class EntryModeListCallable implements Callable {
    public final j statement;

    public final EntryModeDaoImpl dao;

    public EntryModeListCallable(final EntryModeDaoImpl dao, final j statement) {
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
            final int idColumnIndex = f_2.h(cursor, "Mode_Id");
            final int nameColumnIndex = f_2.h(cursor, "Mode_Name");
            final int orderColumnIndex = f_2.h(cursor, "Mode_Type");
            // The list is sized from the row count. No rows gives an empty list, never null.
            final List<NamedOrder> _result = new ArrayList<>(cursor.getCount());
            while(cursor.moveToNext()) {
                final NamedOrder _item;
                _item = new NamedOrder();
                _item.id = cursor.getInt(idColumnIndex);
                // A NULL name comes back as null.
                _item.name = cursor.getString(nameColumnIndex);
                // Mode_Type fills order, matching how the insert and update bind it.
                _item.order = cursor.getInt(orderColumnIndex);
                _result.add(_item);
            }
            return _result;
        } finally {
            // Closed in finally so the cursor is released even if reading a row throws.
            cursor.close();
        }
    }
}
