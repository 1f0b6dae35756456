/*
 * Exposes the AccountsEntry table to the rest of the app. The constructor builds a LiveData list
 * of all entries, newest Entry_Date first, and four AsyncTask classes write to the same table off
 * the main thread. Each task casts the EntryDao to the AccountsEntryDaoImpl behind it and drives
 * that object's database, adapters or prepared statement directly, in its own transaction. The
 * LiveData is tied to the table's invalidation tracking, so any committed insert, update or delete
 * from a task makes it re-run its query, and callers observe the list rather than reading results
 * from the tasks.
 */
package app.data.repository;

import android.app.Application;
import android.os.AsyncTask;

import androidx.lifecycle.LiveData;

import app.account.dao.AccountsEntryDaoImpl;
import app.account.dao.EntryDao;
import app.account.dao.EntryListQuery;
import app.data.entry.AccountEntry;

import androidx.room.RoomSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.bradalix.accountmanagerplus.Database.AccountsDatabase;

import java.util.List;

public class AccountEntryRepository {
    public EntryDao dao;
    // The same DAO under the names the view models and screens read it by.
    public EntryDao accountEntryDao, accountsEntryDao, entryDao;
    /**
     * Runs its query only while it has an active observer, and runs it again after any committed
     * change to AccountsEntry.
     */
    public LiveData<List<AccountEntry>> entriesLiveData;
    public List<AccountEntry> entries;

    /**
     * entryDao() must return an AccountsEntryDaoImpl for the cast below, or the constructor
     * throws ClassCastException.
     */
    public AccountEntryRepository(Application application) {
        AccountsDatabase db = AccountsDatabase.getInstance(application);
        dao = db.entryDao();
        accountEntryDao = accountsEntryDao = entryDao = dao;
        AccountsEntryDaoImpl impl = (AccountsEntryDaoImpl) dao;
        // The query has no placeholders, so it takes zero bind arguments; it is handed to
        // EntryListQuery together with the impl.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM AccountsEntry ORDER BY Entry_Date DESC", 0);
        // Watching the AccountsEntry table name makes the tracker re-run the callable whenever
        // that table is invalidated; false means the callable is not wrapped in a transaction.
        entriesLiveData = impl.database.getInvalidationTracker().createLiveData(new String[]{"AccountsEntry"}, false, new EntryListQuery(impl, query));

    }


    public static class InsertEntryTask extends AsyncTask<AccountEntry, Void, Void> {
        public EntryDao dao;

        public InsertEntryTask(EntryDao dao) {
            this.dao = dao;
        }
        public InsertEntryTask(EntryDao dao, Object unused) {
            this(dao);
        }
        @Override
        public Void doInBackground(AccountEntry... inEntry) {
            // Only the first argument is written; executing the task with no arguments throws
            // ArrayIndexOutOfBoundsException here, before any database call.
            AccountEntry entry = inEntry[0];
            AccountsEntryDaoImpl impl = (AccountsEntryDaoImpl) dao;
            // Room's check runs before the transaction opens, so a call from the wrong context
            // fails before anything is written.
            impl.database.assertNotSuspendingTransaction();
            impl.database.beginTransaction();
            // setTransactionSuccessful() is reached only when the write returns normally. endTransaction()
            // sits in finally, so it runs on both paths.
            try {
                // If the insert throws, the transaction ends without being marked successful, so
                // it is rolled back and the exception leaves doInBackground.
                impl.insertionAdapter.insert(entry);
                impl.database.setTransactionSuccessful();
            } finally {
                impl.database.endTransaction();
            }
            return null;
        }
    }
    public static class UpdateEntryTask extends AsyncTask<AccountEntry, Void, Void> {
        public EntryDao dao;

        public UpdateEntryTask(EntryDao dao) {
            this.dao = dao;
        }
        @Override
        public Void doInBackground(AccountEntry... inEntry) {
            AccountEntry entry = inEntry[0];
            AccountsEntryDaoImpl impl = (AccountsEntryDaoImpl) dao;
            impl.database.assertNotSuspendingTransaction();
            impl.database.beginTransaction();
            try {
                // Room's update adapter matches the stored row by the entity's primary key; if no
                // row matches, nothing changes and no error is raised.
                impl.updateAdapter.handle(entry);
                impl.database.setTransactionSuccessful();
            } finally {
                impl.database.endTransaction();
            }
            return null;
        }
    }

    public static class DeleteEntryTask extends AsyncTask<AccountEntry, Void, Void> {
        public EntryDao dao;

        public DeleteEntryTask(EntryDao dao) {
            this.dao = dao;
        }
        @Override
        public Void doInBackground(AccountEntry... inEntry) {
            AccountEntry entry = inEntry[0];
            AccountsEntryDaoImpl impl = (AccountsEntryDaoImpl) dao;
            impl.database.assertNotSuspendingTransaction();
            impl.database.beginTransaction();
            try {
                // Deletion also matches by primary key only, so the other fields of the passed
                // entry need not agree with the stored row.
                impl.deletionAdapter.handle(entry);
                impl.database.setTransactionSuccessful();
            } finally {
                impl.database.endTransaction();
            }
            return null;
        }
    }

    /**
     * Removes all entries for one account id with a single prepared statement, without loading the
     * rows first.
     */
    public static class DeleteByAccountIdTask extends AsyncTask<Integer, Void, Void> {
        public EntryDao dao;

        public DeleteByAccountIdTask(EntryDao dao) {
            this.dao = dao;
        }
        public DeleteByAccountIdTask(EntryDao dao, Object unused) {
            this(dao);
        }

        @Override
        public Void doInBackground(Integer... ids) {
            // Unboxing means a null id throws NullPointerException before the database is touched.
            int id = ids[0];
            AccountsEntryDaoImpl impl = (AccountsEntryDaoImpl) dao;
            impl.database.assertNotSuspendingTransaction();
            SupportSQLiteStatement statement = impl.deleteByAccountStatement.acquire();
            // SQLite numbers placeholders from 1, so execute(7) binds 7 into the statement's first
            // and only parameter.
            statement.bindLong(1, id);
            impl.database.beginTransaction();
            try {
                // The returned count of deleted rows is discarded; zero matching rows is not an
                // error.
                statement.executeUpdateDelete();
                impl.database.setTransactionSuccessful();
            } finally {
                impl.database.endTransaction();
                // hand the shared statement back so it can be reused
                impl.deleteByAccountStatement.release(statement);
            }
            return null;
        }
    }

}
