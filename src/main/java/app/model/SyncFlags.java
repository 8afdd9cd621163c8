package app.model;

public final class SyncFlags {
    public boolean flag1;
    public String text1;
    public String text2;
    public boolean flag2;
}
