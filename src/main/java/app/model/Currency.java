package app.model;

/**
 * One row of the currency chooser: a country, its ISO 4217 currency code and the symbol shown
 * before amounts.
 */
public class Currency {

    public String countryName;

    public String currencyCode;

    public String symbol;

    public Currency(String countryName, String currencyCode, String symbol) {
        this.countryName = countryName;
        this.currencyCode = currencyCode;
        this.symbol = symbol;
    }
}
