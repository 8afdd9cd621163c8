package app.model;

public final class AnswerRecord {
    public String text1;
    public int number1;
    public int number2;
    public int number3;
    public Object[] values;
     public String text2;
}
