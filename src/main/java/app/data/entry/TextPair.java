/*
 * Plain holder pairing a name string with a value string, plus an id.
 */
package app.data.entry;

public class TextPair {
    public int id;
    public String name;
    public String value;

    public TextPair() {}

    public TextPair(String name, String value) {
        this.name = name;
        this.value = value;
    }
}
