package app.account.dao;

import app.data.entry.NamedOrder;

import c.x.b_2;
import c.x.c_2;
import c.x.h_2;
import c.z.a.f.f_2;

@SuppressWarnings({"unchecked", "deprecation"})
public final class EntryModeDaoImpl implements EntryModeDao {
    public final h_2 database;

    public final c_2<NamedOrder> insertionAdapter;

    public final b_2<NamedOrder> deletionAdapter;

    public final b_2<NamedOrder> updateAdapter;

    public EntryModeDaoImpl(h_2 db) {
        this.database = db;
        this.insertionAdapter = new c_2(db) {
            @Override
            public String c() {
                // nullif binds an id of 0 as NULL, so a new mode with id 0 does not write key 0.
                // Mode_Type takes the order field.
                return "INSERT OR ABORT INTO `EntryMode` (`Mode_Id`,`Mode_Name`,`Mode_Type`) VALUES (nullif(?, 0),?,?)";
            }

            @Override
            public void e(f_2 stmt, Object item) {
                NamedOrder value = (NamedOrder) item;
                stmt.b.bindLong(1, value.id);
                // A null name is bound as SQL NULL, so bindString is never given null.
                if (value.name == null) {
                    stmt.b.bindNull(2);
                } else {
                    stmt.b.bindString(2, value.name);
                }
                stmt.b.bindLong(3, value.order);
            }
        };
        this.deletionAdapter = new b_2(db) {
            @Override
            public String c() {
                // Deletion matches on the id alone, and the other fields of the item are ignored.
                return "DELETE FROM `EntryMode` WHERE `Mode_Id` = ?";
            }

            @Override
            public void e(f_2 stmt, Object item) {
                stmt.b.bindLong(1, ((NamedOrder) item).id);
            }
        };
        this.updateAdapter = new b_2(db) {
            @Override
            public String c() {
                // OR ABORT stops this statement on a constraint conflict and undoes its own
                // changes.
                return "UPDATE OR ABORT `EntryMode` SET `Mode_Id` = ?,`Mode_Name` = ?,`Mode_Type` = ? WHERE `Mode_Id` = ?";
            }

            @Override
            public void e(f_2 stmt, Object item) {
                NamedOrder value = (NamedOrder) item;
                stmt.b.bindLong(1, value.id);
                if (value.name == null) {
                    stmt.b.bindNull(2);
                } else {
                    stmt.b.bindString(2, value.name);
                }
                stmt.b.bindLong(3, value.order);
                // The id is bound both as the new value and in WHERE, so this update never changes
                // a row's key.
                stmt.b.bindLong(4, value.id);
            }
        };
    }
}
