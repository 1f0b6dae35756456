/*
 * Holder pairing a text label with an amount, plus unset id and count.
 */
package app.data.entry;

public class AmountItem {
    public int id;
    public String label;
    public double amount;
    public int count;

    public AmountItem(String label, double amount) {
        this.label = label;
        this.amount = amount;
    }
}
