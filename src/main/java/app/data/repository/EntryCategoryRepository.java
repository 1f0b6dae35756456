/*
 * Keeps the EntryCategory rows, held as LabelCount objects, available as a name-sorted LiveData
 * and changes them one row at a time on background threads. The constructor wires the list to the
 * table's invalidation tracking. Each task casts the DAO to EntryCategoryDaoImpl, opens a
 * transaction on its database and hands the row to one of its adapters, so a committed write
 * causes the list to be queried again.
 */
package app.data.repository;

import android.app.Application;
import android.os.AsyncTask;

import androidx.lifecycle.LiveData;

import androidx.room.RoomSQLiteQuery;

import com.bradalix.accountmanagerplus.Database.AccountsDatabase;

import app.account.dao.EntryCategoryDaoImpl;
import app.account.dao.EntryCategoryListCallable;
import app.account.dao.EntryCategoryDao;
import app.data.entry.LabelCount;

import java.util.List;

/**
 * Provides a LiveData list of EntryCategory rows plus static write tasks over EntryCategoryDao.
 */
public class EntryCategoryRepository {
    public EntryCategoryDao dao;
    /**
     * Queried again whenever EntryCategory is invalidated, and only while it has an active
     * observer.
     */
    public LiveData<List<LabelCount>> categories;

    /**
     * categoryDao() must return an EntryCategoryDaoImpl for the cast below, or the constructor throws
     * ClassCastException.
     */
    public EntryCategoryRepository(Application application) {

        AccountsDatabase db = AccountsDatabase.getInstance(application);
        dao = db.categoryDao();
        EntryCategoryDaoImpl impl = (EntryCategoryDaoImpl) dao;

        // Ascending Category_Name order puts "Food" before "Rent"; the query has no placeholders,
        // hence zero arguments.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM EntryCategory ORDER BY Category_Name ASC", 0);
        // Only the EntryCategory table is watched; false runs the callable outside a transaction.
        categories = impl.database.getInvalidationTracker().createLiveData(new String[]{"EntryCategory"}, false, new EntryCategoryListCallable(impl, query));
    }
    public static class InsertEntryCategoryTask extends AsyncTask<LabelCount, Void, Void> {
        public EntryCategoryDao dao;

        public InsertEntryCategoryTask(EntryCategoryDao dao) {
            this.dao = dao;
        }
        @Override
        public Void doInBackground(LabelCount... inEntryCategory) {
            // Only the first argument is used; executing with none throws
            // ArrayIndexOutOfBoundsException.
            LabelCount entryCategory = inEntryCategory[0];
            EntryCategoryDaoImpl impl = (EntryCategoryDaoImpl) dao;
            impl.database.assertNotSuspendingTransaction();
            impl.database.beginTransaction();
            // setTransactionSuccessful() follows only a normal return from the insert. endTransaction()
            // runs in finally either way.
            try {
                // If the insert throws, the transaction is rolled back and the exception
                // propagates out of doInBackground.
                impl.__insertionAdapterOfLabelCount.insert(entryCategory);
                impl.database.setTransactionSuccessful();
            } finally {
                impl.database.endTransaction();
            }
            return null;
        }
    }
    public static class UpdateTask extends AsyncTask<LabelCount, Void, Void> {
        public EntryCategoryDao dao;

        public UpdateTask(EntryCategoryDao dao) {
            this.dao = dao;
        }
        public UpdateTask(EntryCategoryDao dao, Object unused) {
            this(dao);
        }
        @Override
        public Void doInBackground(LabelCount... inEntryCategory) {
            // Same single-argument rule as the insert task.
            LabelCount entryCategory = inEntryCategory[0];
            EntryCategoryDaoImpl impl = (EntryCategoryDaoImpl) dao;
            impl.database.assertNotSuspendingTransaction();
            impl.database.beginTransaction();
            try {
                // The update adapter finds the row by primary key; a category with no stored row
                // changes nothing and raises no error.
                impl.__updateAdapterOfLabelCount.handle(entryCategory);
                impl.database.setTransactionSuccessful();
            } finally {
                impl.database.endTransaction();
            }
            return null;
        }
    }
    public static class DeleteTask extends AsyncTask<LabelCount, Void, Void> {
        public EntryCategoryDao dao;

        public DeleteTask(EntryCategoryDao dao) {
            this.dao = dao;
        }
        public DeleteTask(EntryCategoryDao dao, Object unused) {
            this(dao);
        }
        @Override
        public Void doInBackground(LabelCount... inEntryCategory) {
            LabelCount entryCategory = inEntryCategory[0];
            EntryCategoryDaoImpl impl = (EntryCategoryDaoImpl) dao;
            impl.database.assertNotSuspendingTransaction();
            impl.database.beginTransaction();
            try {
                // Deletes by primary key; the list observers see the row vanish after
                // endTransaction commits.
                impl.__deletionAdapterOfLabelCount.handle(entryCategory);
                impl.database.setTransactionSuccessful();
            } finally {
                impl.database.endTransaction();
            }
            return null;
        }
    }
}
