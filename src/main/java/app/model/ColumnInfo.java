package app.model;

public final class ColumnInfo {
    public int number1;
    public String text1;
    public String text2;
    public String text3;
    public int number2;
    public String text4;
    public int id;
    public String title;
    public String photo;
    public String photoUrl;
    public int userType;
}
