package app.model;

public final class AccountInfo {
    public String text1;
    public int number;
    public String text2;
    public String text3;
}
