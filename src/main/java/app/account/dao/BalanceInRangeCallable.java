package app.account.dao;

import androidx.room.RoomSQLiteQuery;

/**
 * The name EntryViewModel and SearchActivity use for the single-sum read of DoubleQueryCallableC.
 */
public class BalanceInRangeCallable extends DoubleQueryCallableC {
    public BalanceInRangeCallable(final AccountsEntryDaoImpl dao, final RoomSQLiteQuery statement) {
        super(dao, statement);
    }
}
