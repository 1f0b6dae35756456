package app.account.dao;

import androidx.room.RoomSQLiteQuery;

/**
 * The name EntryViewModel and SearchActivity use for the single-sum read of DoubleQueryCallableI.
 */
public class TotalCreditInRangeCallable extends DoubleQueryCallableI {
    public TotalCreditInRangeCallable(final AccountsEntryDaoImpl dao, final RoomSQLiteQuery statement) {
        super(dao, statement);
    }
}
