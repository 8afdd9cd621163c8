package app.model;

public final class UserAccount {
    public String text1;
    public String text2;
    public String text3;
    public String text4;
    public boolean flag;
}
