package app.model;

public final class ProgressRecord {
    public int number1;
    public String text1;
    public String text2;
    public int number2;
    /** One advert of the login reply: 1 image, 2 video; its file under filesDir/advs; its link. */
    public int type;
    public int advId;
    public String fileName = "";
    public int linkType;
    public String link = "";
}
