package app.account.dao;

import androidx.room.RoomSQLiteQuery;

/**
 * The name EntryViewModel and SearchActivity use for the single-sum read of DoubleQueryCallableM.
 */
public class TotalDebitQuery extends DoubleQueryCallableM {
    public TotalDebitQuery(final AccountsEntryDaoImpl dao, final RoomSQLiteQuery statement) {
        super(dao, statement);
    }
}
