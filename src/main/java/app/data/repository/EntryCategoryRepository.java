package app.data.repository;

import android.app.Application;
import android.os.AsyncTask;

import androidx.lifecycle.LiveData;

import c.x.j;

import com.bradalix.accountmanagerplus.Database.AccountsDatabase;

import app.account.dao.EntryCategoryDaoImpl;
import app.account.dao.EntryCategoryListCallable;
import app.account.dao.EntryDao2;
import app.data.entry.LabelCount;

import java.util.List;

/**
 * Provides a LiveData list of EntryCategory rows plus static write tasks over EntryDao2.
 */
public class EntryCategoryRepository {
    public EntryDao2 dao;
    public LiveData<List<LabelCount>> categories;

    /**
     * entryDao() must return an EntryCategoryDaoImpl for the cast below, or the constructor throws
     * ClassCastException.
     */
    public EntryCategoryRepository(Application application) {

        AccountsDatabase db = AccountsDatabase.getInstance(application);
        dao = db.entryDao();
        EntryCategoryDaoImpl impl = (EntryCategoryDaoImpl) dao;

        // Orders the categories alphabetically by Category_Name.
        j query = j.q("SELECT * FROM EntryCategory ORDER BY Category_Name ASC", 0);
        categories = impl.database.e.b(new String[]{"EntryCategory"}, false, new EntryCategoryListCallable(impl, query));
    }
    /**
     * Inserts only the first LabelCount, on the AsyncTask worker thread. An empty call throws
     * ArrayIndexOutOfBoundsException.
     */
    public static class InsertEntryCategoryTask extends AsyncTask<LabelCount, Void, Void> {
        public EntryDao2 dao;

        public InsertEntryCategoryTask(EntryDao2 dao) {
            this.dao = dao;
        }
        @Override
        public Void doInBackground(LabelCount... inEntryCategory) {
            LabelCount entryCategory = inEntryCategory[0];
            EntryCategoryDaoImpl impl = (EntryCategoryDaoImpl) dao;
            impl.database.b();
            impl.database.c();
            // j() follows only a normal return from the insert. f() runs in finally either way.
            try {
                impl.insertionAdapter.f(entryCategory);
                impl.database.j();
            } finally {
                impl.database.f();
            }
            return null;
        }
    }
    /**
     * Has the same sequence as InsertEntryCategoryTask, but uses the update adapter.
     */
    public static class UpdateEntryCategoryTask extends AsyncTask<LabelCount, Void, Void> {
        public EntryDao2 dao;

        public UpdateEntryCategoryTask(EntryDao2 dao) {
            this.dao = dao;
        }
        @Override
        public Void doInBackground(LabelCount... inEntryCategory) {
            LabelCount entryCategory = inEntryCategory[0];
            EntryCategoryDaoImpl impl = (EntryCategoryDaoImpl) dao;
            impl.database.b();
            impl.database.c();
            try {
                impl.updateAdapter.f(entryCategory);
                impl.database.j();
            } finally {
                impl.database.f();
            }
            return null;
        }
    }
    /**
     * Has the same sequence as InsertEntryCategoryTask, but uses the deletion adapter.
     */
    public static class DeleteEntryCategoryTask extends AsyncTask<LabelCount, Void, Void> {
        public EntryDao2 dao;

        public DeleteEntryCategoryTask(EntryDao2 dao) {
            this.dao = dao;
        }
        @Override
        public Void doInBackground(LabelCount... inEntryCategory) {
            LabelCount entryCategory = inEntryCategory[0];
            EntryCategoryDaoImpl impl = (EntryCategoryDaoImpl) dao;
            impl.database.b();
            impl.database.c();
            try {
                impl.deletionAdapter.f(entryCategory);
                impl.database.j();
            } finally {
                impl.database.f();
            }
            return null;
        }
    }
}
