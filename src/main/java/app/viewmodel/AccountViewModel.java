/*
 * Gives screens account-name data as LiveData and runs two direct Room reads on the repository's
 * DAO. The constructor builds one AccountNameRepository and stores it, and its account list, under
 * several field names, so every alias points at the same objects. getAccountName and
 * getMaxDisplayOrder read the database synchronously on the calling thread, while
 * updateAccountName passes the work to a repository task.
 */
package app.viewmodel;

import android.app.Application;
import android.database.Cursor;

import androidx.lifecycle.LiveData;

import androidx.lifecycle.AndroidViewModel;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;

import app.account.dao.AccountDaoImpl;
import app.data.entry.AmountItem;
import app.data.repository.AccountEntryRepository;
import app.data.repository.AccountNameRepository;

import java.util.List;

public class AccountViewModel extends AndroidViewModel {
    public AccountNameRepository accountRepository;
    public LiveData<List<AmountItem>> accountNames;
    public LiveData<Double> total;
    public AccountEntryRepository entryRepository;
    // The account repository and list under the names the account screens read them by.
    public AccountNameRepository repository, accountNameRepository;
    public LiveData<List<AmountItem>> allAccounts;

    public AccountViewModel(Application application) {
        super(application);
        accountRepository = new AccountNameRepository(application);
        accountNames = accountRepository.accountNames;
        repository = accountNameRepository = accountRepository;
        allAccounts = accountNames;

        entryRepository = new AccountEntryRepository(application);
        total = accountRepository.totalBalance;
    }

    public String getAccountName(int id) {
        // The cast needs the repository's dao to be AccountDaoImpl, whose database field the raw
        // query uses; any other implementation throws ClassCastException here.
        AccountDaoImpl dao = (AccountDaoImpl) accountRepository.dao;
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT Acc_Name FROM AccountsName WHERE Acc_Id=?", 1);
        query.bindLong(1, id);
        dao.database.assertNotSuspendingTransaction();
        RoomDatabase database = dao.database;
        String name = null;
        Cursor cursor = androidx.room.util.DBUtil.query(database, query, false, null);
        try {
            // Returns null when no row has the given id. The finally block closes the cursor and
            // releases the pooled query on both paths.
            return cursor.moveToFirst() ? cursor.getString(0) : name;
        } finally {
            cursor.close();
            query.release();
        }
    }

    public void updateAccountName(AmountItem accountName) {
        new AccountNameRepository.UpdateAccountNameTask(accountRepository.dao).execute(accountName);

    }

    public int getMaxDisplayOrder() {
        AccountDaoImpl dao = (AccountDaoImpl) accountRepository.dao;
        int order = 0;
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT MAX(Acc_Display_Order) FROM AccountsName", 0);
        dao.database.assertNotSuspendingTransaction();
        Cursor cursor = androidx.room.util.DBUtil.query(dao.database, query, false, null);
        try {
            // MAX over an empty table still returns one row holding NULL, so moveToFirst succeeds
            // there and the fallback 0 applies only when the cursor has no rows at all.
            return cursor.moveToFirst() ? cursor.getInt(0) : order;
        } finally {
            cursor.close();
            query.release();
        }
    }

}
