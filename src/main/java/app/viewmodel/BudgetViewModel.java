/*
 * Supplies category LiveData and four synchronous Room queries. Each query totals entry debits or
 * credits per category over a date range, either for one account or across all accounts. Each one
 * casts the repository's DAO to reach its database, binds parameters in order, maps each row into
 * a Config with label and score, and closes the cursor and releases the query in a finally block.
 * insertBudget hands writes to a repository task instead.
 */
package app.viewmodel;

import android.app.Application;
import android.database.Cursor;

import androidx.lifecycle.LiveData;

import androidx.lifecycle.AndroidViewModel;
import androidx.room.util.CursorUtil;
import androidx.room.RoomSQLiteQuery;

import app.account.dao.EntryCategoryDaoImpl;
import app.data.entry.LabelCount;
import app.data.repository.EntryCategoryRepository;
import app.model.Config;

import java.util.ArrayList;
import java.util.List;

public class BudgetViewModel extends AndroidViewModel {
    public EntryCategoryRepository repository;
    public LiveData<List<LabelCount>> budgets;
    // The same list under the name the category screen reads it by.
    public LiveData<List<LabelCount>> allCategories;

    public BudgetViewModel(Application application) {
        super(application);
        repository = new EntryCategoryRepository(application);
        budgets = repository.categories;
        allCategories = budgets;
    }

    /**
     * Sums Entry_Debit per category for one account, with Entry_Date between startDate and endDate
     * inclusive. Entries whose Category_Id matches no EntryCategory row get a NULL name, group
     * together and are labelled 'Others'. HAVING drops categories whose total is not above zero.
     * Example: debits of 40 and 60 in one category and 0 in another give a single Config with
     * score 100.
     */
    public List<Config> getCategoryDebits(int id, long startDate, long endDate) {
        EntryCategoryDaoImpl dao = (EntryCategoryDaoImpl) repository.dao;
        // The argument count passed to acquire must equal the number of ? placeholders. Bind
        // indexes are 1-based and follow their order: account id, then start, then end.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT IFNULL(EntryCategory.Category_Name,'Others') AS Category_Name,IFNULL(SUM(AccountsEntry.Entry_Debit),0) AS Category_Amount FROM AccountsEntry LEFT JOIN EntryCategory ON AccountsEntry.Category_Id=EntryCategory.Category_Id WHERE Acc_Id=? AND Entry_Date BETWEEN ? AND ? GROUP BY EntryCategory.Category_Name HAVING Category_Amount>0",
                3);
        query.bindLong(1, id);
        query.bindLong(2, startDate);
        query.bindLong(3, endDate);
        // The read runs synchronously, and Room's query path rejects main-thread calls unless the
        // database was built to allow them.
        dao.database.assertNotSuspendingTransaction();
        Cursor cursor = androidx.room.util.DBUtil.query(dao.database, query, false, null);
        ArrayList<Config> amounts;
        try {
            // getColumnIndexOrThrow throws if the alias is absent, so these strings must stay in
            // step with the AS names in the SQL.
            int nameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "Category_Name");
            int amountIndex = CursorUtil.getColumnIndexOrThrow(cursor, "Category_Amount");
            // Presized from the row count. An empty result gives an empty list, never null.
            amounts = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                Config amount = new Config();
                amount.label = cursor.getString(nameIndex);
                amount.score = cursor.getDouble(amountIndex);
                amounts.add(amount);
            }
        } finally {
            cursor.close();
            // Released in finally so the pooled query is returned even when a column lookup
            // throws.
            query.release();
        }

        return amounts;
    }

    /**
     * Same as getCategoryDebits but without the Acc_Id filter, so debits from every account are
     * summed per category. Only start and end are bound, as parameters 1 and 2.
     */
    public List<Config> getAllCategoryDebits(long startDate, long endDate) {
        EntryCategoryDaoImpl dao = (EntryCategoryDaoImpl) repository.dao;
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT IFNULL(EntryCategory.Category_Name,'Others') AS Category_Name,IFNULL(SUM(AccountsEntry.Entry_Debit),0) AS Category_Amount FROM AccountsEntry LEFT JOIN EntryCategory ON AccountsEntry.Category_Id=EntryCategory.Category_Id WHERE Entry_Date BETWEEN ? AND ? GROUP BY EntryCategory.Category_Name HAVING Category_Amount>0",
                2);
        query.bindLong(1, startDate);
        query.bindLong(2, endDate);
        dao.database.assertNotSuspendingTransaction();
        Cursor cursor = androidx.room.util.DBUtil.query(dao.database, query, false, null);
        ArrayList<Config> amounts;
        try {
            int nameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "Category_Name");
            int amountIndex = CursorUtil.getColumnIndexOrThrow(cursor, "Category_Amount");
            amounts = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                Config amount = new Config();
                amount.label = cursor.getString(nameIndex);
                amount.score = cursor.getDouble(amountIndex);
                amounts.add(amount);
            }
        } finally {
            cursor.close();
            query.release();
        }

        return amounts;
    }

    /**
     * Credit counterpart of getCategoryDebits. It sums Entry_Credit per category for one account,
     * with the same 'Others' grouping, inclusive date range and removal of non-positive totals.
     */
    public List<Config> getCategoryCredits(int id, long startDate, long endDate) {
        EntryCategoryDaoImpl dao = (EntryCategoryDaoImpl) repository.dao;
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT IFNULL(EntryCategory.Category_Name,'Others') AS Category_Name,IFNULL(SUM(AccountsEntry.Entry_Credit),0) AS Category_Amount FROM AccountsEntry LEFT JOIN EntryCategory ON AccountsEntry.Category_Id=EntryCategory.Category_Id WHERE Acc_Id=? AND Entry_Date BETWEEN ? AND ? GROUP BY EntryCategory.Category_Name HAVING Category_Amount>0",
                3);
        query.bindLong(1, id);
        query.bindLong(2, startDate);
        query.bindLong(3, endDate);
        dao.database.assertNotSuspendingTransaction();
        Cursor cursor = androidx.room.util.DBUtil.query(dao.database, query, false, null);
        ArrayList<Config> amounts;
        try {
            int nameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "Category_Name");
            int amountIndex = CursorUtil.getColumnIndexOrThrow(cursor, "Category_Amount");
            amounts = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                Config amount = new Config();
                amount.label = cursor.getString(nameIndex);
                amount.score = cursor.getDouble(amountIndex);
                amounts.add(amount);
            }
        } finally {
            cursor.close();
            query.release();
        }

        return amounts;
    }

    /**
     * Credit totals across all accounts for the range, binding start and end as parameters 1 and
     * 2.
     */
    public List<Config> getAllCategoryCredits(long startDate, long endDate) {
        EntryCategoryDaoImpl dao = (EntryCategoryDaoImpl) repository.dao;
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT IFNULL(EntryCategory.Category_Name,'Others') AS Category_Name,IFNULL(SUM(AccountsEntry.Entry_Credit),0) AS Category_Amount FROM AccountsEntry LEFT JOIN EntryCategory ON AccountsEntry.Category_Id=EntryCategory.Category_Id WHERE Entry_Date BETWEEN ? AND ? GROUP BY EntryCategory.Category_Name HAVING Category_Amount>0",
                2);
        query.bindLong(1, startDate);
        query.bindLong(2, endDate);
        dao.database.assertNotSuspendingTransaction();
        Cursor cursor = androidx.room.util.DBUtil.query(dao.database, query, false, null);
        ArrayList<Config> amounts;
        try {
            int nameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "Category_Name");
            int amountIndex = CursorUtil.getColumnIndexOrThrow(cursor, "Category_Amount");
            amounts = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                Config amount = new Config();
                amount.label = cursor.getString(nameIndex);
                amount.score = cursor.getDouble(amountIndex);
                amounts.add(amount);
            }
        } finally {
            cursor.close();
            query.release();
        }

        return amounts;
    }

    /**
     * Inserts go through the repository's task on the shared DAO, unlike the direct cursor reads
     * above.
     */
    public void insertBudget(LabelCount budget) {
        new EntryCategoryRepository.InsertEntryCategoryTask(repository.dao).execute(budget);

    }


}
