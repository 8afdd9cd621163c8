package app.model;

public final class ProgressRecord {
    public int number1;
    public String text1;
    public String text2;
    public int number2;
}
