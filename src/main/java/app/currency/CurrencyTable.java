/*
 * Keeps three public, non-final string arrays that nothing in the class checks against each other.
 * An entry added or removed in one array must be added or removed at the same position in the
 * other two. Otherwise every later index pairs a country with the wrong code and symbol. Any
 * holder of an instance can also replace or change these arrays, so the match holds only while no
 * caller edits them.
 */
package app.currency;

/**
 * The countries offered by the currency chooser, with the ISO 4217 code and the symbol of each
 * country's currency. The three arrays are parallel: index i of each describes the same country.
 */
public class CurrencyTable {

    /**
     * The alphabetical order here sets the index the other two arrays follow: "Austria" sits at
     * index 7, matching "EUR" at index 7 of currencyCodes and "€" at index 7 of currencySymbols.
     */
    public String[] countryNames = new String[]{
            "Afghanistan", "Albania", "Algeria", "Angola", "Argentina", "Armenia", "Australia",
            "Austria", "Azerbaijan", "Bahrain", "Bangladesh", "Belarus", "Belgium", "Bolivia",
            "Bosnia and Herzegovina", "Botswana", "Brazil", "Bulgaria", "Cambodia", "Cameroon",
            "Canada", "Chile", "China", "Colombia", "Costa Rica", "Czech Republic",
            "Democratic Republic of the Congo", "Denmark", "Dominican Republic", "Egypt",
            "Ethiopia", "Finland", "France", "Georgia", "Germany", "Ghana", "Greece", "Guatemala",
            "Honduras", "Hong Kong", "Hungary", "Iceland", "India", "Indonesia", "Iran", "Iraq",
            "Ireland", "Israel", "Italy", "Ivory Coast", "Jamaica", "Japan", "Jordan",
            "Kazakhstan", "Kenya", "Kuwait", "Kyrgyzstan", "Laos", "Lebanon", "Madagascar",
            "Malawi", "Malaysia", "Mauritius", "Mexico", "Moldova", "Mongolia", "Morocco",
            "Mozambique", "Myanmar", "Namibia", "Nepal", "Netherlands", "New Zealand", "Nicaragua",
            "Nigeria", "North Macedonia", "Norway", "Oman", "Pakistan", "Panama", "Paraguay",
            "Peru", "Philippines", "Poland", "Portugal", "Qatar", "Romania", "Russia", "Rwanda",
            "Saudi Arabia", "Senegal", "Serbia", "Singapore", "South Africa", "South Korea",
            "Spain", "Sri Lanka", "Sweden", "Switzerland", "Taiwan", "Tanzania", "Thailand",
            "Trinidad and Tobago", "Tunisia", "Turkey", "Uganda", "Ukraine",
            "United Arab Emirates", "United Kingdom", "United States", "Uruguay", "Uzbekistan",
            "Venezuela", "Vietnam", "Zambia"
    };

    /**
     * Codes repeat where countries share a currency: "EUR" appears for each euro country and "XOF"
     * for both Ivory Coast and Senegal, so a code alone does not pick out one row.
     */
    public String[] currencyCodes = new String[]{
            "AFN", "ALL", "DZD", "AOA", "ARS", "AMD", "AUD", "EUR", "AZN", "BHD", "BDT", "BYN",
            "EUR", "BOB", "BAM", "BWP", "BRL", "BGN", "KHR", "XAF", "CAD", "CLP", "CNY", "COP",
            "CRC", "CZK", "CDF", "DKK", "DOP", "EGP", "ETB", "EUR", "EUR", "GEL", "EUR", "GHS",
            "EUR", "GTQ", "HNL", "HKD", "HUF", "ISK", "INR", "IDR", "IRR", "IQD", "EUR", "ILS",
            "EUR", "XOF", "JMD", "JPY", "JOD", "KZT", "KES", "KWD", "KGS", "LAK", "LBP", "MGA",
            "MWK", "MYR", "MUR", "MXN", "MDL", "MNT", "MAD", "MZN", "MMK", "NAD", "NPR", "EUR",
            "NZD", "NIO", "NGN", "MKD", "NOK", "OMR", "PKR", "PAB", "PYG", "PEN", "PHP", "PLN",
            "EUR", "QAR", "RON", "RUB", "RWF", "SAR", "XOF", "RSD", "SGD", "ZAR", "KRW", "EUR",
            "LKR", "SEK", "CHF", "TWD", "TZS", "THB", "TTD", "TND", "TRY", "UGX", "UAH", "AED",
            "GBP", "USD", "UYU", "UZS", "VES", "VND", "ZMW"
    };

    /**
     * Symbols also repeat across different currencies: "C$" serves Canada (index 20) and
     * Nicaragua, "kr" serves Iceland, Norway and Sweden, and "Br" serves Belarus and Ethiopia. A
     * symbol therefore cannot be mapped back to a single code.
     */
    public String[] currencySymbols = new String[]{
            "؋", "L", "DA", "Kz", "AR$", "֏", "A$", "€", "₼", "BD", "৳", "Br", "€", "Bs.", "KM",
            "P", "R$", "лв", "៛", "FCFA", "C$", "CLP$", "CN¥", "COL$", "₡", "Kč", "FC", "kr.",
            "RD$", "E£", "Br", "€", "€", "₾", "€", "GH₵", "€", "Q", "L", "HK$", "Ft", "kr", "₹",
            "Rp", "﷼", "ع.د", "€", "₪", "€", "CFA", "J$", "¥", "JD", "₸", "KSh", "KD", "сом", "₭",
            "L£", "Ar", "MK", "RM", "₨", "MX$", "L", "₮", "DH", "MT", "Ks", "N$", "रू", "€", "NZ$",
            "C$", "₦", "ден", "kr", "ر.ع.", "Rs", "B/.", "₲", "S/", "₱", "zł", "€", "QR", "lei",
            "₽", "FRw", "SR", "CFA", "дин.", "S$", "R", "₩", "€", "රු", "kr", "CHF", "NT$", "TSh",
            "฿", "TT$", "DT", "₺", "USh", "₴", "د.إ", "£", "$", "$U", "so'm", "Bs.S", "₫", "ZK"
    };
}
