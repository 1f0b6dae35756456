package app.viewmodel;

import android.app.Application;
import android.database.Cursor;

import androidx.lifecycle.LiveData;

import c.r.a;
import c.v.r.f_2;
import c.x.j;

import app.account.dao.EntryCategoryDaoImpl;
import app.data.entry.LabelCount;
import app.data.repository.EntryCategoryRepository;
import app.model.Config;

import java.util.ArrayList;
import java.util.List;

public class BudgetViewModel extends a {
    public EntryCategoryRepository repository;
    public LiveData<List<LabelCount>> budgets;

    public BudgetViewModel(Application application) {
        super(application);
        repository = new EntryCategoryRepository(application);
        budgets = repository.categories;
    }

    /**
     * Sums Entry_Debit per category for one account. BETWEEN includes both startDate and endDate.
     * Entries with no matching category are grouped under 'Others' by the LEFT JOIN. HAVING drops
     * groups whose total is 0 or less. Returns an empty list when nothing matches.
     */
    public List<Config> getCategoryDebits(int id, long startDate, long endDate) {
        EntryCategoryDaoImpl dao = (EntryCategoryDaoImpl) repository.dao;
        // Grouping uses the raw category name, so a real category named 'Others' gives a separate
        // row with the same label.
        j query = j.q("SELECT IFNULL(EntryCategory.Category_Name,'Others') AS Category_Name,IFNULL(SUM(AccountsEntry.Entry_Debit),0) AS Category_Amount FROM AccountsEntry LEFT JOIN EntryCategory ON AccountsEntry.Category_Id=EntryCategory.Category_Id WHERE Acc_Id=? AND Entry_Date BETWEEN ? AND ? GROUP BY EntryCategory.Category_Name HAVING Category_Amount>0",
                3);
        // Positions 1 to 3 follow the ? placeholders in order: account id, start date, end date.
        query.A(1, id);
        query.A(2, startDate);
        query.A(3, endDate);
        dao.database.b();
        Cursor cursor = c.x.p.b_2.a(dao.database, query, false, null);
        ArrayList<Config> amounts;
        try {
            // Columns are found by their SQL aliases, so renaming an alias in the query must be
            // matched here.
            int nameIndex = f_2.h(cursor, "Category_Name");
            int amountIndex = f_2.h(cursor, "Category_Amount");
            amounts = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                Config amount = new Config();
                amount.name = cursor.getString(nameIndex);
                amount.amount = cursor.getDouble(amountIndex);
                amounts.add(amount);
            }
        } finally {
            // Runs even if reading fails, so the cursor is always closed.
            cursor.close();
            query.U();
        }

        return amounts;
    }

    /**
     * Same as getCategoryDebits but across every account, so only the two date placeholders are
     * bound.
     */
    public List<Config> getAllCategoryDebits(long startDate, long endDate) {
        EntryCategoryDaoImpl dao = (EntryCategoryDaoImpl) repository.dao;
        j query = j.q("SELECT IFNULL(EntryCategory.Category_Name,'Others') AS Category_Name,IFNULL(SUM(AccountsEntry.Entry_Debit),0) AS Category_Amount FROM AccountsEntry LEFT JOIN EntryCategory ON AccountsEntry.Category_Id=EntryCategory.Category_Id WHERE Entry_Date BETWEEN ? AND ? GROUP BY EntryCategory.Category_Name HAVING Category_Amount>0",
                2);
        query.A(1, startDate);
        query.A(2, endDate);
        dao.database.b();
        Cursor cursor = c.x.p.b_2.a(dao.database, query, false, null);
        ArrayList<Config> amounts;
        try {
            int nameIndex = f_2.h(cursor, "Category_Name");
            int amountIndex = f_2.h(cursor, "Category_Amount");
            amounts = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                Config amount = new Config();
                amount.name = cursor.getString(nameIndex);
                amount.amount = cursor.getDouble(amountIndex);
                amounts.add(amount);
            }
        } finally {
            cursor.close();
            query.U();
        }

        return amounts;
    }

    /**
     * Credit counterpart of getCategoryDebits. It sums Entry_Credit with the same 'Others'
     * grouping, inclusive date range and zero-total filter.
     */
    public List<Config> getCategoryCredits(int id, long startDate, long endDate) {
        EntryCategoryDaoImpl dao = (EntryCategoryDaoImpl) repository.dao;
        j query = j.q("SELECT IFNULL(EntryCategory.Category_Name,'Others') AS Category_Name,IFNULL(SUM(AccountsEntry.Entry_Credit),0) AS Category_Amount FROM AccountsEntry LEFT JOIN EntryCategory ON AccountsEntry.Category_Id=EntryCategory.Category_Id WHERE Acc_Id=? AND Entry_Date BETWEEN ? AND ? GROUP BY EntryCategory.Category_Name HAVING Category_Amount>0",
                3);
        query.A(1, id);
        query.A(2, startDate);
        query.A(3, endDate);
        dao.database.b();
        Cursor cursor = c.x.p.b_2.a(dao.database, query, false, null);
        ArrayList<Config> amounts;
        try {
            int nameIndex = f_2.h(cursor, "Category_Name");
            int amountIndex = f_2.h(cursor, "Category_Amount");
            amounts = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                Config amount = new Config();
                amount.name = cursor.getString(nameIndex);
                amount.amount = cursor.getDouble(amountIndex);
                amounts.add(amount);
            }
        } finally {
            cursor.close();
            query.U();
        }

        return amounts;
    }

    /**
     * Credit totals across every account. Binding order is start date, then end date.
     */
    public List<Config> getAllCategoryCredits(long startDate, long endDate) {
        EntryCategoryDaoImpl dao = (EntryCategoryDaoImpl) repository.dao;
        j query = j.q("SELECT IFNULL(EntryCategory.Category_Name,'Others') AS Category_Name,IFNULL(SUM(AccountsEntry.Entry_Credit),0) AS Category_Amount FROM AccountsEntry LEFT JOIN EntryCategory ON AccountsEntry.Category_Id=EntryCategory.Category_Id WHERE Entry_Date BETWEEN ? AND ? GROUP BY EntryCategory.Category_Name HAVING Category_Amount>0",
                2);
        query.A(1, startDate);
        query.A(2, endDate);
        dao.database.b();
        Cursor cursor = c.x.p.b_2.a(dao.database, query, false, null);
        ArrayList<Config> amounts;
        try {
            int nameIndex = f_2.h(cursor, "Category_Name");
            int amountIndex = f_2.h(cursor, "Category_Amount");
            amounts = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                Config amount = new Config();
                amount.name = cursor.getString(nameIndex);
                amount.amount = cursor.getDouble(amountIndex);
                amounts.add(amount);
            }
        } finally {
            cursor.close();
            query.U();
        }

        return amounts;
    }

    public void insertBudget(LabelCount budget) {
        new EntryCategoryRepository.InsertEntryCategoryTask(repository.dao).execute(budget);

    }


}
