/*
 * Mutable record with no methods. rateText and timeText are held as strings beside the int id,
 * mode and position.
 */
package app.model;

public final class QuestionRecord {
    public String text1;
    public String text2;
    public int number1;
    public int number2;
    public String text3;
    public int number3;
    public int id;
    public int mode;
    public String text;
    public String rateText;
    public String timeText;
    public int position;
}
