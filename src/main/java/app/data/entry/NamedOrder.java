/*
 * Plain holder for a name with an integer order and an id field.
 */
package app.data.entry;

public class NamedOrder {
    public int id;
    public String name;
    public int order;

    public NamedOrder() {}

    public NamedOrder(String name, int order) {
        this.name = name;
        this.order = order;
    }
}
