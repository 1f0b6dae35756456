package app.account.dao;

/**
 * DAO for entry modes.
 */
public interface EntryModeDao {
}
