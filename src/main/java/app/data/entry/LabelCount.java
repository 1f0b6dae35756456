/*
 * Plain holder for a name with an integer rank and an id.
 */
package app.data.entry;

public class LabelCount {
    public int id;
    public String name;
    public int rank;

    public LabelCount() {}

    public LabelCount(String name, int rank) {
        this.name = name;
        this.rank = rank;
    }
}
