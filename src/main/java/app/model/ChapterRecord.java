package app.model;

public final class ChapterRecord {

    public int number1;
    public String text1;
    public String text2;
    public String text3;
    public String text4;
    public String text5;
    public String text6;
    public String text7;
    public String star1;
    public String text8;
    public int number2;
    public String text9;
    public String text10;
    // a sentence pattern: its English and Chinese text
    public String english;
    public String chinese;
}
