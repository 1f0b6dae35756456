/*
 * Exposes the AccountsName table as two LiveData values, the ordered list of accounts and the sum
 * of their balances, and offers three AsyncTask classes that insert, update or delete one account
 * off the main thread. Both LiveData values watch the same table, so one committed write from any
 * task refreshes the list and the total together. Each task casts the AccountDao to AccountDaoImpl
 * and drives that object's database and adapters directly, with one transaction per task.
 */
package app.data.repository;

import android.app.Application;
import android.os.AsyncTask;

import androidx.lifecycle.LiveData;

import app.account.dao.AccountBalanceQuery;
import app.account.dao.AccountDao;
import app.account.dao.AccountDaoImpl;
import app.account.dao.AccountListQuery;
import app.data.entry.AmountItem;

import androidx.room.RoomSQLiteQuery;

import com.bradalix.accountmanagerplus.Database.AccountsDatabase;

import java.util.List;

public class AccountNameRepository {
    public AccountDao dao;
    // The same DAO under the name the account screens read it by.
    public AccountDao accountNameDao;
    public LiveData<List<AmountItem>> accountNames;
    public LiveData<Double> totalBalance;

    public AccountNameRepository(Application application) {

        AccountsDatabase db = AccountsDatabase.getInstance(application);
        dao = db.accountDao();
        accountNameDao = dao;
        // Throws ClassCastException if accountDao() returns any other AccountDao implementation.
        AccountDaoImpl impl = (AccountDaoImpl) dao;

        // Acc_Id breaks ties: two accounts sharing one Acc_Display_Order, with ids 4 and 2, are
        // listed as 2 then 4.
        RoomSQLiteQuery namesQuery = RoomSQLiteQuery.acquire("SELECT * FROM AccountsName ORDER BY Acc_Display_Order,Acc_Id", 0);
        accountNames = impl.database.getInvalidationTracker().createLiveData(new String[]{"AccountsName"}, false, new AccountListQuery(impl, namesQuery));
        // With balances 10.5 and -3 the total is 7.5; over an empty table SQL SUM yields NULL
        // rather than 0, so AccountBalanceQuery gets a null value in that case.
        RoomSQLiteQuery balanceQuery = RoomSQLiteQuery.acquire("SELECT SUM(Acc_Balance) FROM AccountsName", 0);
        totalBalance = impl.database.getInvalidationTracker().createLiveData(new String[]{"AccountsName"}, false, new AccountBalanceQuery(impl, balanceQuery));

    }
    public static class InsertAccountNameTask extends AsyncTask<AmountItem, Void, Void> {
        public AccountDao dao;

        public InsertAccountNameTask(AccountDao dao) {
            this.dao = dao;
        }
        public InsertAccountNameTask(AccountDao dao, Object unused) {
            this(dao);
        }
        @Override
        public Void doInBackground(AmountItem... inAccountName) {
            // Only the first argument is used; executing with none throws
            // ArrayIndexOutOfBoundsException.
            AmountItem accountName = inAccountName[0];
            AccountDaoImpl impl = (AccountDaoImpl) dao;
            impl.database.assertNotSuspendingTransaction();
            impl.database.beginTransaction();
            // setTransactionSuccessful() follows only a normal return from the insert. endTransaction()
            // runs in finally either way.
            try {
                // A throwing insert skips setTransactionSuccessful, so the finally block rolls the
                // write back.
                impl.insertionAdapter.insert(accountName);
                impl.database.setTransactionSuccessful();
            } finally {
                impl.database.endTransaction();
            }
            return null;
        }
    }
    public static class UpdateAccountNameTask extends AsyncTask<AmountItem, Void, Void> {
        public AccountDao dao;

        public UpdateAccountNameTask(AccountDao dao) {
            this.dao = dao;
        }
        @Override
        public Void doInBackground(AmountItem... inAccountName) {
            AmountItem accountName = inAccountName[0];
            AccountDaoImpl impl = (AccountDaoImpl) dao;
            impl.database.assertNotSuspendingTransaction();
            impl.database.beginTransaction();
            try {
                // Matched by primary key; an account with no stored row is left unchanged without
                // error.
                impl.updateAdapter.handle(accountName);
                impl.database.setTransactionSuccessful();
            } finally {
                impl.database.endTransaction();
            }
            return null;
        }
    }
    public static class DeleteAccountNameTask extends AsyncTask<AmountItem, Void, Void> {
        public AccountDao dao;

        public DeleteAccountNameTask(AccountDao dao) {
            this.dao = dao;
        }
        public DeleteAccountNameTask(AccountDao dao, Object unused) {
            this(dao);
        }
        @Override
        public Void doInBackground(AmountItem... inAccountName) {
            AmountItem accountName = inAccountName[0];
            AccountDaoImpl impl = (AccountDaoImpl) dao;
            impl.database.assertNotSuspendingTransaction();
            impl.database.beginTransaction();
            try {
                // After commit the account's row disappears from both the list and the total; if
                // nothing matches the key, the delete does nothing.
                impl.deletionAdapter.handle(accountName);
                impl.database.setTransactionSuccessful();
            } finally {
                impl.database.endTransaction();
            }
            return null;
        }
    }
}
