package app.viewmodel;

import android.app.Application;
import android.database.Cursor;

import androidx.lifecycle.LiveData;

import c.r.a;
import c.x.h_2;
import c.x.j;

import app.account.dao.AccountDaoImpl;
import app.data.entry.AmountItem;
import app.data.repository.AccountEntryRepository;
import app.data.repository.AccountNameRepository;

import java.util.List;

public class AccountViewModel extends a {
    public AccountNameRepository accountRepository;
    public LiveData<List<AmountItem>> accountNames;
    public LiveData<Double> total;
    public AccountEntryRepository settingsRepository;

    public AccountViewModel(Application application) {
        super(application);
        accountRepository = new AccountNameRepository(application);
        accountNames = accountRepository.accountNames;

        settingsRepository = new AccountEntryRepository(application);
        total = accountRepository.totalBalance;
    }

    /**
     * Returns null when no row has this Acc_Id; only the first matching row is read.
     */
    public String getAccountName(int id) {
        AccountDaoImpl dao = (AccountDaoImpl) accountRepository.dao;
        j query = j.q("SELECT Acc_Name FROM AccountsName WHERE Acc_Id=?", 1);
        query.A(1, id);
        dao.database.b();
        h_2 database = dao.database;
        String name = null;
        Cursor cursor = c.x.p.b_2.a(database, query, false, null);
        try {
            return cursor.moveToFirst() ? cursor.getString(0) : name;
        } finally {
            // Closed in finally so the cursor is released even if reading the row throws.
            cursor.close();
            query.U();
        }
    }

    public void insertAccountName(AmountItem accountName) {
        new AccountNameRepository.DeleteAccountNameTask(accountRepository.dao).execute(accountName);

    }

    /**
     * MAX over AccountsName always yields one row, even with no accounts, in which case its value
     * is NULL. The 0 fallback below is used only if the cursor has no row at all.
     */
    public int getMaxDisplayOrder() {
        AccountDaoImpl dao = (AccountDaoImpl) accountRepository.dao;
        int order = 0;
        j query = j.q("SELECT MAX(Acc_Display_Order) FROM AccountsName", 0);
        dao.database.b();
        Cursor cursor = c.x.p.b_2.a(dao.database, query, false, null);
        try {
            return cursor.moveToFirst() ? cursor.getInt(0) : order;
        } finally {
            cursor.close();
            query.U();
        }
    }

}
