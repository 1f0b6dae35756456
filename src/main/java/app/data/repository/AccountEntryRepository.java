package app.data.repository;

import android.app.Application;
import android.os.AsyncTask;

import androidx.lifecycle.LiveData;

import app.account.dao.AccountsEntryDaoImpl;
import app.account.dao.EntryDao;
import app.account.dao.EntryListQuery;
import app.data.entry.AccountEntry;

import c.x.j;
import c.x.m;
import c.z.a.f.f_2;

import com.bradalix.accountmanagerplus.Database.AccountsDatabase;

import java.util.List;

/**
 * Repository for the AccountsEntry table. It holds a LiveData list of entries and static tasks
 * that each take the dao explicitly.
 */
public class AccountEntryRepository {
    public EntryDao dao;
    public LiveData<List<AccountEntry>> entriesLiveData;
    public List<AccountEntry> entries;

    /**
     * categoryDao() must return an AccountsEntryDaoImpl for the cast below, or the constructor
     * throws ClassCastException.
     */
    public AccountEntryRepository(Application application) {
        AccountsDatabase db = AccountsDatabase.getInstance(application);
        dao = db.categoryDao();
        AccountsEntryDaoImpl impl = (AccountsEntryDaoImpl) dao;
        // Newest entries come first, ordered by Entry_Date descending.
        j query = j.q("SELECT * FROM AccountsEntry ORDER BY Entry_Date DESC", 0);
        entriesLiveData = impl.database.e.b(new String[]{"AccountsEntry"}, false, new EntryListQuery(impl, query));

    }


    /**
     * Runs one insert on the AsyncTask worker thread. Only the first argument is used, and
     * execute() with no argument throws ArrayIndexOutOfBoundsException.
     */
    public static class InsertEntryTask extends AsyncTask<AccountEntry, Void, Void> {
        public EntryDao dao;

        public InsertEntryTask(EntryDao dao) {
            this.dao = dao;
        }
        @Override
        public Void doInBackground(AccountEntry... inEntry) {
            AccountEntry entry = inEntry[0];
            AccountsEntryDaoImpl impl = (AccountsEntryDaoImpl) dao;
            impl.database.b();
            impl.database.c();
            // j() is reached only when the write returns normally. f() sits in finally, so it runs
            // on both paths.
            try {
                impl.insertionAdapter.f(entry);
                impl.database.j();
            } finally {
                impl.database.f();
            }
            return null;
        }
    }
    /**
     * Has the same sequence as InsertEntryTask, but uses the update adapter.
     */
    public static class UpdateEntryTask extends AsyncTask<AccountEntry, Void, Void> {
        public EntryDao dao;

        public UpdateEntryTask(EntryDao dao) {
            this.dao = dao;
        }
        @Override
        public Void doInBackground(AccountEntry... inEntry) {
            AccountEntry entry = inEntry[0];
            AccountsEntryDaoImpl impl = (AccountsEntryDaoImpl) dao;
            impl.database.b();
            impl.database.c();
            try {
                impl.updateAdapter.f(entry);
                impl.database.j();
            } finally {
                impl.database.f();
            }
            return null;
        }
    }

    /**
     * Has the same sequence as InsertEntryTask, but uses the deletion adapter.
     */
    public static class DeleteEntryTask extends AsyncTask<AccountEntry, Void, Void> {
        public EntryDao dao;

        public DeleteEntryTask(EntryDao dao) {
            this.dao = dao;
        }
        @Override
        public Void doInBackground(AccountEntry... inEntry) {
            AccountEntry entry = inEntry[0];
            AccountsEntryDaoImpl impl = (AccountsEntryDaoImpl) dao;
            impl.database.b();
            impl.database.c();
            try {
                impl.deletionAdapter.f(entry);
                impl.database.j();
            } finally {
                impl.database.f();
            }
            return null;
        }
    }

    /**
     * Deletes by a numeric id. A null Integer throws NullPointerException when it is unboxed into
     * id.
     */
    public static class DeleteEntryByIdTask extends AsyncTask<Integer, Void, Void> {
        public EntryDao dao;

        public DeleteEntryByIdTask(EntryDao dao) {
            this.dao = dao;
        }

        @Override
        public Void doInBackground(Integer... ids) {
            int id = ids[0];
            AccountsEntryDaoImpl impl = (AccountsEntryDaoImpl) dao;
            impl.database.b();
            f_2 statement = impl.deleteByAccountStatement.a();
            // Bind indices start at 1, so index 1 is the first placeholder in the statement.
            statement.b.bindLong(1, id);
            impl.database.c();
            try {
                statement.a();
                impl.database.j();
            } finally {
                impl.database.f();
                // hand the shared statement back so it can be reused
                m sharedStatement = impl.deleteByAccountStatement;
                if (statement == sharedStatement.c) {
                    sharedStatement.a.set(false);
                }
            }
            return null;
        }
    }

}
