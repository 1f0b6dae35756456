package app.account.dao;

import androidx.room.RoomSQLiteQuery;

/**
 * The name EntryViewModel and SearchActivity use for the single-sum read of DoubleQueryCallableN.
 */
public class TotalBalanceQuery extends DoubleQueryCallableN {
    public TotalBalanceQuery(final AccountsEntryDaoImpl dao, final RoomSQLiteQuery statement) {
        super(dao, statement);
    }
}
