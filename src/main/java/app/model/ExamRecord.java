package app.model;

public final class ExamRecord {
    public int number;
    public boolean flag;
    public String text1;
    public String text2;
    public String text3;
}
