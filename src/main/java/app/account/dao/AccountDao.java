/*
 * Empty interface with no methods; AccountDaoImpl implements it.
 */
package app.account.dao;

public interface AccountDao {
}
