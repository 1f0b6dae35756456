package app.account.dao;

import androidx.room.RoomSQLiteQuery;

/**
 * The name EntryViewModel and SearchActivity use for the single-sum read of DoubleQueryCallableB.
 */
public class BalanceCallable extends DoubleQueryCallableB {
    public BalanceCallable(final AccountsEntryDaoImpl dao, final RoomSQLiteQuery statement) {
        super(dao, statement);
    }
}
