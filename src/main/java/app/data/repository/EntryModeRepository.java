/*
 * Keeps the EntryMode table, held as NamedOrder objects, available as a LiveData list sorted by
 * Mode_Name and changes it one row per task on background threads. Each task casts EntryModeDao to
 * EntryModeDaoImpl, runs one adapter call inside a transaction on that impl's database, and
 * commits only when the call returns normally. The commit invalidates EntryMode, which makes the
 * LiveData run its query again.
 */
package app.data.repository;

import android.app.Application;
import android.os.AsyncTask;

import androidx.lifecycle.LiveData;

import androidx.room.RoomSQLiteQuery;

import com.bradalix.accountmanagerplus.Database.AccountsDatabase;

import app.account.dao.EntryModeDao;
import app.account.dao.EntryModeDaoImpl;
import app.account.dao.EntryModeListCallable;
import app.data.entry.NamedOrder;

import java.util.List;

public class EntryModeRepository {
    public EntryModeDao dao;
    public LiveData<List<NamedOrder>> modes;

    public EntryModeRepository(Application application) {
        AccountsDatabase db = AccountsDatabase.getInstance(application);
        dao = db.entryModeDao();
        // Throws ClassCastException if entryModeDao() returns any other EntryModeDao
        // implementation.
        EntryModeDaoImpl impl = (EntryModeDaoImpl) dao;
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM EntryMode ORDER BY Mode_Name ASC", 0);
        // Only the EntryMode table name is watched, so writes to other tables do not re-run this
        // query.
        modes = impl.database.getInvalidationTracker().createLiveData(new String[]{"EntryMode"}, false, new EntryModeListCallable(impl, query));
    }

    public static class InsertEntryModeTask extends AsyncTask<NamedOrder, Void, Void> {
        public EntryModeDao dao;

        public InsertEntryModeTask(EntryModeDao dao) {
            this.dao = dao;
        }
        @Override
        public Void doInBackground(NamedOrder... inEntryMode) {
            // Only the first argument is used; executing with none throws
            // ArrayIndexOutOfBoundsException.
            NamedOrder entryMode = inEntryMode[0];
            EntryModeDaoImpl impl = (EntryModeDaoImpl) dao;
            impl.database.assertNotSuspendingTransaction();
            impl.database.beginTransaction();
            // setTransactionSuccessful() follows only a normal return from the insert. endTransaction()
            // runs in finally either way.
            try {
                // A throwing insert leaves the transaction unmarked, so it is rolled back in
                // finally.
                impl.insertionAdapter.insert(entryMode);
                impl.database.setTransactionSuccessful();
            } finally {
                impl.database.endTransaction();
            }
            return null;
        }
    }
    public static class UpdateTask extends AsyncTask<NamedOrder, Void, Void> {
        public EntryModeDao dao;

        public UpdateTask(EntryModeDao dao) {
            this.dao = dao;
        }
        public UpdateTask(EntryModeDao dao, Object unused) {
            this(dao);
        }
        @Override
        public Void doInBackground(NamedOrder... inEntryMode) {
            NamedOrder entryMode = inEntryMode[0];
            EntryModeDaoImpl impl = (EntryModeDaoImpl) dao;
            impl.database.assertNotSuspendingTransaction();
            impl.database.beginTransaction();
            try {
                // The update adapter matches by primary key; no match means no change and no
                // error.
                impl.updateAdapter.handle(entryMode);
                impl.database.setTransactionSuccessful();
            } finally {
                impl.database.endTransaction();
            }
            return null;
        }
    }
    public static class DeleteTask extends AsyncTask<NamedOrder, Void, Void> {
        public EntryModeDao dao;

        public DeleteTask(EntryModeDao dao) {
            this.dao = dao;
        }
        public DeleteTask(EntryModeDao dao, Object unused) {
            this(dao);
        }
        @Override
        public Void doInBackground(NamedOrder... inEntryMode) {
            NamedOrder entryMode = inEntryMode[0];
            EntryModeDaoImpl impl = (EntryModeDaoImpl) dao;
            impl.database.assertNotSuspendingTransaction();
            impl.database.beginTransaction();
            try {
                // Deletes by primary key; a mode with no stored row is a no-op.
                impl.deletionAdapter.handle(entryMode);
                impl.database.setTransactionSuccessful();
            } finally {
                impl.database.endTransaction();
            }
            return null;
        }
    }
}
