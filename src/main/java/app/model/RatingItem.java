/*
 * Mutable record of a number, texts, two doubles and a flag, with no methods.
 */
package app.model;

public final class RatingItem {
    public int number;
    public String text1;
    public String text2;
    public double value1;
    public String text3;
    public double value2;
    public boolean flag;
}
