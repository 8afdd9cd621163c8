package app.model;

public final class BookDetail {
    public String text1;
    public String text2;
    public String text3;
    public int number1;
    public String text4;
    public String text5;
    public int number2;
    public String text6;
    public int number3;
    public String text7;
    public String text8;
    public String text9;
    public int number4;
    public boolean flag;
}
