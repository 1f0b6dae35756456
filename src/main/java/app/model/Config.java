package app.model;

/**
 * A plain mutable pair of a String label and a double score, with no behaviour.
 */
public class Config {

    public String label;

    public double score;
}
