/*
 * Exposes the AccountsEntry ledger to the UI. Inserts, updates and deletes go to task classes on
 * the repository, and every read runs its own SQL through Room. Each read casts the repository's
 * DAO to AccountsEntryDaoImpl to reach its database and binds the arguments into a pooled
 * RoomSQLiteQuery. It then either reads a cursor at once on the calling thread, or hands the query
 * to a callable that Room's invalidation tracker reruns as LiveData. Every LiveData variant also
 * filters descriptions with a LIKE pattern, and the two list variants take a sort flag. The
 * synchronous list readers store their last result in two shared fields.
 */
package app.viewmodel;

import android.app.Application;
import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.DBUtil;

import androidx.room.util.CursorUtil;

import app.account.dao.AccountEntryDetailsCallable;
import app.account.dao.AccountsEntryDaoImpl;
import app.account.dao.AllEntryDetailsCallable;
import app.account.dao.BalanceCallable;
import app.account.dao.BalanceInRangeCallable;
import app.account.dao.CreditCallable;
import app.account.dao.CreditInRangeCallable;
import app.account.dao.DebitCallable;
import app.account.dao.DebitInRangeCallable;
import app.account.dao.TotalBalanceInRangeCallable;
import app.account.dao.TotalCreditInRangeCallable;
import app.account.dao.TotalDebitInRangeCallable;
import app.data.entry.AccountEntry;
import app.data.repository.AccountEntryRepository;
import app.model.AccountRecord;

import java.util.ArrayList;
import java.util.List;

public class EntryViewModel extends AndroidViewModel {

    /**
     * Built in the constructor. Its DAO is used by every method here, and its entries field is
     * overwritten by each synchronous list reader.
     */
    public AccountEntryRepository repository;

    /**
     * Holds the list from the most recent synchronous list read, whichever filter produced it. The
     * same list object is also written to repository.entries.
     */
    public List<AccountEntry> entries;

    public EntryViewModel(@NonNull Application application) {
        super(application);
        // One repository per ViewModel; every read and write goes through its accountEntryDao.
        repository = new AccountEntryRepository((application));
    }

    /**
     * Hands the entry to the repository's insert task and returns nothing, so the id Room
     * generates is not reported back to the caller.
     */
    public void insert(AccountEntry entry) {
        new AccountEntryRepository.InsertEntryTask(repository.accountEntryDao).execute(entry);
    }

    // Rewrites the row with entry's entryId, for an edited entry. Runs on a background task like insert.
    public void update(AccountEntry entry) {
        new AccountEntryRepository.UpdateEntryTask(repository.accountEntryDao).execute(entry);
    }

    /**
     * Loads every entry of one account, oldest date first, by running the query on the calling
     * thread and building AccountEntry objects from the cursor. An account with no rows yields an
     * empty list, not null.
     */
    public List<AccountEntry> getEntriesByAccount(int accountId) {
        // Throws ClassCastException if the repository's DAO is any other implementation, because
        // the code needs its database field.
        AccountsEntryDaoImpl dao = (AccountsEntryDaoImpl) repository.accountEntryDao;
        // The second argument is the number of ? placeholders, and every bind index below must
        // fall between 1 and that number.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM AccountsEntry WHERE Acc_Id = ? ORDER BY Entry_Date ASC", 1);
        query.bindLong(1, accountId);
        // Fails fast if called inside a suspending Room transaction, where this blocking cursor
        // read is not allowed.
        dao.database.assertNotSuspendingTransaction();
        // Runs the query now. With false, the cursor is not first copied into memory, and no
        // cancellation signal is given.
        Cursor cursor = DBUtil.query(dao.database, query, false, null);
        ArrayList<AccountEntry> list;
        try {
            // Column indexes, resolved by name
            int entryIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "Entry_Id");
            int accountIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "Acc_Id");
            int dateIndex = CursorUtil.getColumnIndexOrThrow(cursor, "Entry_Date");
            int descriptionIndex = CursorUtil.getColumnIndexOrThrow(cursor, "Entry_Dec");
            int creditIndex = CursorUtil.getColumnIndexOrThrow(cursor, "Entry_Credit");
            int debitIndex = CursorUtil.getColumnIndexOrThrow(cursor, "Entry_Debit");
            int balanceIndex = CursorUtil.getColumnIndexOrThrow(cursor, "Entry_Balance");
            int categoryIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "Category_Id");
            int modeIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "Mode_Id");
            // Sized to the row count, so the list does not have to grow while it fills.
            list = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                int rowAccountId = cursor.getInt(accountIdIndex);
                // Entry_Date can be NULL, and getLong cannot return null, so this check keeps a
                // missing date as null rather than a number.
                Long date = cursor.isNull(dateIndex) ? null : Long.valueOf(cursor.getLong(dateIndex));
                String description = cursor.getString(descriptionIndex);
                double credit = cursor.getDouble(creditIndex);
                double debit = cursor.getDouble(debitIndex);
                double balance = cursor.getDouble(balanceIndex);
                int categoryId = cursor.getInt(categoryIdIndex);
                int modeId = cursor.getInt(modeIdIndex);
                AccountEntry entry = new AccountEntry(rowAccountId, date, description, credit, debit, balance, categoryId, modeId);
                // The constructor has no id parameter, so the row's key is set afterward. Without
                // this line every entry would carry 0, which update relies on not happening.
                entry.entryId = cursor.getInt(entryIdIndex);
                list.add(entry);
            }
        } finally {
            // Runs even when getColumnIndexOrThrow throws for a missing column, so the cursor is
            // always closed and the query returned to Room's pool. The query must not be touched
            // after release.
            cursor.close();
            query.release();
        }
        // Both cached fields now point at this same list, replacing whatever an earlier read left
        // there.
        repository.entries = list;
        entries = list;
        return list;
    }

    /**
     * Live list of one account's entries dated from start to end inclusive, joined to their
     * category and mode rows and filtered by the LIKE pattern scr. The callable turns each run
     * into AccountRecord objects.
     */
    public LiveData<List<AccountRecord>> observeEntriesInRange(int accountId, long start, long end, int order, String scr) {
        AccountsEntryDaoImpl dao = (AccountsEntryDaoImpl) repository.accountEntryDao;
        // LEFT JOIN keeps entries whose category or mode id has no match, with the joined columns
        // left NULL. With order 1, the first CASE key is the date and the second is NULL for every
        // row, so entries come oldest first. With order 0, only the second key varies, so entries
        // come newest first. Any other value leaves both keys NULL and the order unset.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM AccountsEntry LEFT JOIN EntryCategory ON AccountsEntry.Category_Id=EntryCategory.Category_Id LEFT JOIN EntryMode ON AccountsEntry.Mode_Id=EntryMode.Mode_Id WHERE Acc_Id = ? AND Entry_Date BETWEEN ? AND ? AND Entry_Dec LIKE ? ORDER BY CASE WHEN ? = 1 THEN Entry_Date END ASC, CASE WHEN ? = 0 THEN Entry_Date END DESC",
                6);
        query.bindLong(1, accountId);
        query.bindLong(2, start);
        query.bindLong(3, end);
        // scr is used as the whole pattern, so callers add their own wildcards, e.g. "%rent%". A
        // null binds NULL, and LIKE NULL matches no row, so the list is then empty.
        if (scr == null) {
            query.bindNull(4);
        } else {
            query.bindString(4, scr);
        }
        // The same flag fills both CASE placeholders, because each ? in the SQL is bound
        // separately.
        long sortOrder = order;
        query.bindLong(5, sortOrder);
        query.bindLong(6, sortOrder);
        // false means the query is not wrapped in a transaction. The table list must name every
        // table the SQL reads; a change to an unlisted table would not refresh the value.
        return dao.database.getInvalidationTracker().createLiveData(new String[]{"AccountsEntry", "EntryCategory", "EntryMode"}, false, new AccountEntryDetailsCallable(dao, query));
    }

    /**
     * Same as getEntriesByAccount, but keeps only dates from start to end, both inclusive under
     * BETWEEN. A start later than end matches nothing, and rows with a NULL date never fall in the
     * range.
     */
    public List<AccountEntry> getEntriesInRange(int accountId, long start, long end) {
        AccountsEntryDaoImpl dao = (AccountsEntryDaoImpl) repository.accountEntryDao;
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM AccountsEntry WHERE Acc_Id = ? AND Entry_Date BETWEEN ? AND ? ORDER BY Entry_Date ASC",
                3);
        query.bindLong(1, accountId);
        query.bindLong(2, start);
        query.bindLong(3, end);
        dao.database.assertNotSuspendingTransaction();
        Cursor cursor = DBUtil.query(dao.database, query, false, null);
        ArrayList<AccountEntry> list;
        try {
            // Column indexes, resolved by name
            int entryIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "Entry_Id");
            int accountIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "Acc_Id");
            int dateIndex = CursorUtil.getColumnIndexOrThrow(cursor, "Entry_Date");
            int descriptionIndex = CursorUtil.getColumnIndexOrThrow(cursor, "Entry_Dec");
            int creditIndex = CursorUtil.getColumnIndexOrThrow(cursor, "Entry_Credit");
            int debitIndex = CursorUtil.getColumnIndexOrThrow(cursor, "Entry_Debit");
            int balanceIndex = CursorUtil.getColumnIndexOrThrow(cursor, "Entry_Balance");
            int categoryIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "Category_Id");
            int modeIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "Mode_Id");
            list = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                int rowAccountId = cursor.getInt(accountIdIndex);
                Long date = cursor.isNull(dateIndex) ? null : Long.valueOf(cursor.getLong(dateIndex));
                String description = cursor.getString(descriptionIndex);
                double credit = cursor.getDouble(creditIndex);
                double debit = cursor.getDouble(debitIndex);
                double balance = cursor.getDouble(balanceIndex);
                int categoryId = cursor.getInt(categoryIdIndex);
                int modeId = cursor.getInt(modeIdIndex);
                AccountEntry entry = new AccountEntry(rowAccountId, date, description, credit, debit, balance, categoryId, modeId);
                entry.entryId = cursor.getInt(entryIdIndex);
                list.add(entry);
            }
        } finally {
            cursor.close();
            query.release();
        }
        // Overwrites the cache that getEntriesByAccount may have set, so the fields now hold this
        // range only.
        repository.entries = list;
        entries = list;
        return list;
    }

    /**
     * Reads entries of all accounts in the date range, oldest first, and caches them like the
     * other list readers. Each entry keeps its Acc_Id, so callers can still tell accounts apart.
     */
    public List<AccountEntry> getEntriesBetweenDates(long start, long end) {
        AccountsEntryDaoImpl dao = (AccountsEntryDaoImpl) repository.accountEntryDao;
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM AccountsEntry WHERE Entry_Date BETWEEN ? AND ? ORDER BY Entry_Date ASC", 2);
        query.bindLong(1, start);
        query.bindLong(2, end);
        dao.database.assertNotSuspendingTransaction();
        Cursor cursor = DBUtil.query(dao.database, query, false, null);
        ArrayList<AccountEntry> list;
        try {
            // Column indexes, resolved by name
            int entryIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "Entry_Id");
            int accountIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "Acc_Id");
            int dateIndex = CursorUtil.getColumnIndexOrThrow(cursor, "Entry_Date");
            int descriptionIndex = CursorUtil.getColumnIndexOrThrow(cursor, "Entry_Dec");
            int creditIndex = CursorUtil.getColumnIndexOrThrow(cursor, "Entry_Credit");
            int debitIndex = CursorUtil.getColumnIndexOrThrow(cursor, "Entry_Debit");
            int balanceIndex = CursorUtil.getColumnIndexOrThrow(cursor, "Entry_Balance");
            int categoryIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "Category_Id");
            int modeIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "Mode_Id");
            list = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                int rowAccountId = cursor.getInt(accountIdIndex);
                Long date = cursor.isNull(dateIndex) ? null : Long.valueOf(cursor.getLong(dateIndex));
                String description = cursor.getString(descriptionIndex);
                double credit = cursor.getDouble(creditIndex);
                double debit = cursor.getDouble(debitIndex);
                double balance = cursor.getDouble(balanceIndex);
                int categoryId = cursor.getInt(categoryIdIndex);
                int modeId = cursor.getInt(modeIdIndex);
                AccountEntry entry = new AccountEntry(rowAccountId, date, description, credit, debit, balance, categoryId, modeId);
                entry.entryId = cursor.getInt(entryIdIndex);
                list.add(entry);
            }
        } finally {
            cursor.close();
            query.release();
        }
        repository.entries = list;
        entries = list;
        return list;
    }

    /**
     * Live list across every account in the date range, joined to category and mode and filtered
     * by scr. Rows sort by Acc_Id first, so each account's entries stay together, and order then
     * sets the date direction within an account, as in observeEntriesInRange.
     */
    public LiveData<List<AccountRecord>> getAllEntriesWithCategoryAndModes(long start, long end, int order, String scr) {
        AccountsEntryDaoImpl dao = (AccountsEntryDaoImpl) repository.accountEntryDao;
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM AccountsEntry LEFT JOIN EntryCategory ON AccountsEntry.Category_Id=EntryCategory.Category_Id LEFT JOIN EntryMode ON AccountsEntry.Mode_Id=EntryMode.Mode_Id WHERE Entry_Date BETWEEN ? AND ? AND Entry_Dec LIKE ? ORDER BY Acc_Id,CASE WHEN ? = 1 THEN Entry_Date END ASC, CASE WHEN ? = 0 THEN Entry_Date END DESC,Acc_Id",
                5);
        // Positions shift down by one from observeEntriesInRange because there is no account
        // argument: 1 and 2 take the range, 3 the pattern, and 4 and 5 the sort flag.
        query.bindLong(1, start);
        query.bindLong(2, end);
        if (scr == null) {
            query.bindNull(3);
        } else {
            query.bindString(3, scr);
        }
        long sortOrder = order;
        query.bindLong(4, sortOrder);
        query.bindLong(5, sortOrder);
        return dao.database.getInvalidationTracker().createLiveData(new String[]{"AccountsEntry", "EntryCategory", "EntryMode"}, false, new AllEntryDetailsCallable(dao, query));
    }

    /**
     * Live balance of one account: matching credits minus matching debits, each summed in its own
     * subquery. For example, credits of 100 and 50 with one debit of 30 give 120.
     */
    public LiveData<Double> observeBalance(int accountId, String scr) {
        AccountsEntryDaoImpl dao = (AccountsEntryDaoImpl) repository.accountEntryDao;
        // SUM over no rows is NULL, and NULL minus anything is NULL. So an account with 150 in
        // credits but no matching debits yields null, not 150.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT (SELECT SUM(Entry_Credit) FROM AccountsEntry WHERE Acc_Id = ? AND Entry_Dec LIKE ?)-(SELECT SUM(Entry_Debit) FROM AccountsEntry WHERE Acc_Id = ? AND Entry_Dec LIKE ?)",
                4);
        // Each subquery has its own account and pattern placeholders, so the id fills placeholders
        // 1 and 3 and scr fills 2 and 4.
        long id = accountId;
        query.bindLong(1, id);
        if (scr == null) {
            query.bindNull(2);
        } else {
            query.bindString(2, scr);
        }
        query.bindLong(3, id);
        if (scr == null) {
            query.bindNull(4);
        } else {
            query.bindString(4, scr);
        }
        // Only AccountsEntry is watched, the one table this SQL reads.
        return dao.database.getInvalidationTracker().createLiveData(new String[]{"AccountsEntry"}, false, new BalanceCallable(dao, query));
    }

    /**
     * Blocking balance for one account with no description filter. It returns null when the
     * account lacks either credits or debits, because one NULL subquery makes the difference NULL.
     */
    public Double getBalance(int accountId) {
        AccountsEntryDaoImpl dao = (AccountsEntryDaoImpl) repository.accountEntryDao;
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT (SELECT SUM(Entry_Credit) FROM AccountsEntry WHERE Acc_Id = ?)-(SELECT SUM(Entry_Debit) FROM AccountsEntry WHERE Acc_Id = ?)",
                2);
        long id = accountId;
        query.bindLong(1, id);
        query.bindLong(2, id);
        dao.database.assertNotSuspendingTransaction();
        Cursor cursor = DBUtil.query(dao.database, query, false, null);
        try {
            // An aggregate-only SELECT always returns one row, so moveToFirst succeeds. The isNull
            // check is what turns a NULL result into a null Double instead of 0.0.
            return cursor.moveToFirst() && !cursor.isNull(0) ? Double.valueOf(cursor.getDouble(0)) : null;
        } finally {
            cursor.close();
            query.release();
        }
    }

    /**
     * Live balance of one account, limited to dates from start to end and to descriptions matching
     * scr. Placeholders 1 to 4 feed the credit subquery and 5 to 8 the debit one in the same
     * order, so an edit to either half of the SQL must be mirrored in its binds.
     */
    public LiveData<Double> observeBalanceInRange(int accountId, long start, long end, String scr) {
        AccountsEntryDaoImpl dao = (AccountsEntryDaoImpl) repository.accountEntryDao;
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT (SELECT SUM(Entry_Credit) FROM AccountsEntry WHERE Acc_Id = ? AND Entry_Date BETWEEN ? AND ? AND Entry_Dec LIKE ?)-(SELECT SUM(Entry_Debit) FROM AccountsEntry WHERE Acc_Id = ? AND Entry_Date BETWEEN ? AND ? AND Entry_Dec LIKE ?)",
                8);
        long id = accountId;
        query.bindLong(1, id);
        query.bindLong(2, start);
        query.bindLong(3, end);
        if (scr == null) {
            query.bindNull(4);
        } else {
            query.bindString(4, scr);
        }
        query.bindLong(5, id);
        query.bindLong(6, start);
        query.bindLong(7, end);
        if (scr == null) {
            query.bindNull(8);
        } else {
            query.bindString(8, scr);
        }
        return dao.database.getInvalidationTracker().createLiveData(new String[]{"AccountsEntry"}, false, new BalanceInRangeCallable(dao, query));
    }

    /**
     * Blocking range balance with no description filter; account, start and end are bound once for
     * each subquery.
     */
    public Double getBalanceInRange(int accountId, long start, long end) {
        AccountsEntryDaoImpl dao = (AccountsEntryDaoImpl) repository.accountEntryDao;
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT (SELECT SUM(Entry_Credit) FROM AccountsEntry WHERE Acc_Id = ? AND Entry_Date BETWEEN ? AND ?)-(SELECT SUM(Entry_Debit) FROM AccountsEntry WHERE Acc_Id = ? AND Entry_Date BETWEEN ? AND ?)",
                6);
        long id = accountId;
        query.bindLong(1, id);
        query.bindLong(2, start);
        query.bindLong(3, end);
        query.bindLong(4, id);
        query.bindLong(5, start);
        query.bindLong(6, end);
        dao.database.assertNotSuspendingTransaction();
        Cursor cursor = DBUtil.query(dao.database, query, false, null);
        try {
            return cursor.moveToFirst() && !cursor.isNull(0) ? Double.valueOf(cursor.getDouble(0)) : null;
        } finally {
            cursor.close();
            query.release();
        }
    }

    /**
     * Live balance over all accounts in the range: total matching credits minus total matching
     * debits. It is null if either side has no matching row.
     */
    public LiveData<Double> getTotalBalanceGivenRange(long start, long end, String scr) {
        AccountsEntryDaoImpl dao = (AccountsEntryDaoImpl) repository.accountEntryDao;
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT (SELECT SUM(Entry_Credit) FROM AccountsEntry WHERE Entry_Date BETWEEN ? AND ? AND Entry_Dec LIKE ?)-(SELECT SUM(Entry_Debit) FROM AccountsEntry WHERE Entry_Date BETWEEN ? AND ? AND Entry_Dec LIKE ?)",
                6);
        query.bindLong(1, start);
        query.bindLong(2, end);
        if (scr == null) {
            query.bindNull(3);
        } else {
            query.bindString(3, scr);
        }
        query.bindLong(4, start);
        query.bindLong(5, end);
        if (scr == null) {
            query.bindNull(6);
        } else {
            query.bindString(6, scr);
        }
        return dao.database.getInvalidationTracker().createLiveData(new String[]{"AccountsEntry"}, false, new TotalBalanceInRangeCallable(dao, query));
    }

    /**
     * Live sum of one account's credits whose description matches scr. It is null when no row
     * matches, which includes the case where scr is null.
     */
    public LiveData<Double> observeTotalCredit(int accountId, String scr) {
        AccountsEntryDaoImpl dao = (AccountsEntryDaoImpl) repository.accountEntryDao;
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT SUM(Entry_Credit) FROM AccountsEntry WHERE Acc_Id = ? AND Entry_Dec LIKE ?", 2);
        query.bindLong(1, accountId);
        if (scr == null) {
            query.bindNull(2);
        } else {
            query.bindString(2, scr);
        }
        return dao.database.getInvalidationTracker().createLiveData(new String[]{"AccountsEntry"}, false, new CreditCallable(dao, query));
    }

    /**
     * Blocking credit total for one account; null rather than 0 when the account has no entries.
     */
    public Double getTotalCredit(int accountId) {
        AccountsEntryDaoImpl dao = (AccountsEntryDaoImpl) repository.accountEntryDao;
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT SUM(Entry_Credit) FROM AccountsEntry WHERE Acc_Id = ?", 1);
        query.bindLong(1, accountId);
        dao.database.assertNotSuspendingTransaction();
        Cursor cursor = DBUtil.query(dao.database, query, false, null);
        try {
            return cursor.moveToFirst() && !cursor.isNull(0) ? Double.valueOf(cursor.getDouble(0)) : null;
        } finally {
            cursor.close();
            query.release();
        }
    }

    /**
     * Live credit total for one account within the inclusive date range and the scr filter.
     */
    public LiveData<Double> observeCreditInRange(int accountId, long start, long end, String scr) {
        AccountsEntryDaoImpl dao = (AccountsEntryDaoImpl) repository.accountEntryDao;
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT SUM(Entry_Credit) FROM AccountsEntry WHERE Acc_Id = ? AND Entry_Date BETWEEN ? AND ? AND Entry_Dec LIKE ?",
                4);
        query.bindLong(1, accountId);
        query.bindLong(2, start);
        query.bindLong(3, end);
        if (scr == null) {
            query.bindNull(4);
        } else {
            query.bindString(4, scr);
        }
        return dao.database.getInvalidationTracker().createLiveData(new String[]{"AccountsEntry"}, false, new CreditInRangeCallable(dao, query));
    }

    /**
     * Blocking credit total for one account in the range; null if no entry falls inside it.
     */
    public Double getCreditInRange(int accountId, long start, long end) {
        AccountsEntryDaoImpl dao = (AccountsEntryDaoImpl) repository.accountEntryDao;
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT SUM(Entry_Credit) FROM AccountsEntry WHERE Acc_Id = ? AND Entry_Date BETWEEN ? AND ?", 3);
        query.bindLong(1, accountId);
        query.bindLong(2, start);
        query.bindLong(3, end);
        dao.database.assertNotSuspendingTransaction();
        Cursor cursor = DBUtil.query(dao.database, query, false, null);
        try {
            return cursor.moveToFirst() && !cursor.isNull(0) ? Double.valueOf(cursor.getDouble(0)) : null;
        } finally {
            cursor.close();
            query.release();
        }
    }

    /**
     * Blocking credit total across all accounts in the range, with no description filter.
     */
    public Double getTotalCreditInRange(long start, long end) {
        AccountsEntryDaoImpl dao = (AccountsEntryDaoImpl) repository.accountEntryDao;
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT SUM(Entry_Credit) FROM AccountsEntry WHERE Entry_Date BETWEEN ? AND ?", 2);
        query.bindLong(1, start);
        query.bindLong(2, end);
        dao.database.assertNotSuspendingTransaction();
        Cursor cursor = DBUtil.query(dao.database, query, false, null);
        try {
            return cursor.moveToFirst() && !cursor.isNull(0) ? Double.valueOf(cursor.getDouble(0)) : null;
        } finally {
            cursor.close();
            query.release();
        }
    }

    /**
     * Live credit total across all accounts in the range, filtered by scr.
     */
    public LiveData<Double> getTotalCreditGivenRange(long start, long end, String scr) {
        AccountsEntryDaoImpl dao = (AccountsEntryDaoImpl) repository.accountEntryDao;
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT SUM(Entry_Credit) FROM AccountsEntry WHERE Entry_Date BETWEEN ? AND ? AND Entry_Dec LIKE ?",
                3);
        query.bindLong(1, start);
        query.bindLong(2, end);
        if (scr == null) {
            query.bindNull(3);
        } else {
            query.bindString(3, scr);
        }
        return dao.database.getInvalidationTracker().createLiveData(new String[]{"AccountsEntry"}, false, new TotalCreditInRangeCallable(dao, query));
    }

    /**
     * Live debit total for one account under the scr filter; it mirrors observeTotalCredit on the
     * debit column.
     */
    public LiveData<Double> observeTotalDebit(int accountId, String scr) {
        AccountsEntryDaoImpl dao = (AccountsEntryDaoImpl) repository.accountEntryDao;
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT SUM(Entry_Debit) FROM AccountsEntry WHERE Acc_Id = ? AND Entry_Dec LIKE ?", 2);
        query.bindLong(1, accountId);
        if (scr == null) {
            query.bindNull(2);
        } else {
            query.bindString(2, scr);
        }
        return dao.database.getInvalidationTracker().createLiveData(new String[]{"AccountsEntry"}, false, new DebitCallable(dao, query));
    }

    /**
     * Blocking debit total for one account; null rather than 0 when the account has no entries.
     */
    public Double getTotalDebit(int accountId) {
        AccountsEntryDaoImpl dao = (AccountsEntryDaoImpl) repository.accountEntryDao;
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT SUM(Entry_Debit) FROM AccountsEntry WHERE Acc_Id = ?", 1);
        query.bindLong(1, accountId);
        dao.database.assertNotSuspendingTransaction();
        Cursor cursor = DBUtil.query(dao.database, query, false, null);
        try {
            return cursor.moveToFirst() && !cursor.isNull(0) ? Double.valueOf(cursor.getDouble(0)) : null;
        } finally {
            cursor.close();
            query.release();
        }
    }

    /**
     * Live debit total for one account in the inclusive range, under scr.
     */
    public LiveData<Double> observeDebitInRange(int accountId, long start, long end, String scr) {
        AccountsEntryDaoImpl dao = (AccountsEntryDaoImpl) repository.accountEntryDao;
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT SUM(Entry_Debit) FROM AccountsEntry WHERE Acc_Id = ? AND Entry_Date BETWEEN ? AND ? AND Entry_Dec LIKE ?",
                4);
        query.bindLong(1, accountId);
        query.bindLong(2, start);
        query.bindLong(3, end);
        if (scr == null) {
            query.bindNull(4);
        } else {
            query.bindString(4, scr);
        }
        return dao.database.getInvalidationTracker().createLiveData(new String[]{"AccountsEntry"}, false, new DebitInRangeCallable(dao, query));
    }

    /**
     * Blocking debit total for one account in the range; null if nothing falls inside it.
     */
    public Double getDebitInRange(int accountId, long start, long end) {
        AccountsEntryDaoImpl dao = (AccountsEntryDaoImpl) repository.accountEntryDao;
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT SUM(Entry_Debit) FROM AccountsEntry WHERE Acc_Id = ? AND Entry_Date BETWEEN ? AND ?", 3);
        query.bindLong(1, accountId);
        query.bindLong(2, start);
        query.bindLong(3, end);
        dao.database.assertNotSuspendingTransaction();
        Cursor cursor = DBUtil.query(dao.database, query, false, null);
        try {
            return cursor.moveToFirst() && !cursor.isNull(0) ? Double.valueOf(cursor.getDouble(0)) : null;
        } finally {
            cursor.close();
            query.release();
        }
    }

    /**
     * Blocking debit total across all accounts in the range.
     */
    public Double getTotalDebitInRange(long start, long end) {
        AccountsEntryDaoImpl dao = (AccountsEntryDaoImpl) repository.accountEntryDao;
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT SUM(Entry_Debit) FROM AccountsEntry WHERE Entry_Date BETWEEN ? AND ?", 2);
        query.bindLong(1, start);
        query.bindLong(2, end);
        dao.database.assertNotSuspendingTransaction();
        Cursor cursor = DBUtil.query(dao.database, query, false, null);
        try {
            return cursor.moveToFirst() && !cursor.isNull(0) ? Double.valueOf(cursor.getDouble(0)) : null;
        } finally {
            cursor.close();
            query.release();
        }
    }

    /**
     * Live debit total across all accounts in the range, under scr.
     */
    public LiveData<Double> getTotalDebitGivenRange(long start, long end, String scr) {
        AccountsEntryDaoImpl dao = (AccountsEntryDaoImpl) repository.accountEntryDao;
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT SUM(Entry_Debit) FROM AccountsEntry WHERE Entry_Date BETWEEN ? AND ? AND Entry_Dec LIKE ?",
                3);
        query.bindLong(1, start);
        query.bindLong(2, end);
        if (scr == null) {
            query.bindNull(3);
        } else {
            query.bindString(3, scr);
        }
        return dao.database.getInvalidationTracker().createLiveData(new String[]{"AccountsEntry"}, false, new TotalDebitInRangeCallable(dao, query));
    }

    /**
     * Hands the entry to the repository's delete task. Pass an entry read from the database,
     * because one built only with the constructor still has entryId 0.
     */
    public void delete(AccountEntry entry) {
        new AccountEntryRepository.DeleteEntryTask(repository.accountEntryDao).execute(entry);
    }

}
