package app.account.dao;

/**
 * DAO for AccountEntry.
 */
public interface EntryDao {
}
