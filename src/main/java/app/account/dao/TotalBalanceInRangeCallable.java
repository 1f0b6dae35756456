package app.account.dao;

import androidx.room.RoomSQLiteQuery;

/**
 * The name EntryViewModel and SearchActivity use for the single-sum read of DoubleQueryCallableH.
 */
public class TotalBalanceInRangeCallable extends DoubleQueryCallableH {
    public TotalBalanceInRangeCallable(final AccountsEntryDaoImpl dao, final RoomSQLiteQuery statement) {
        super(dao, statement);
    }
}
