/*
 * Advert record with no methods. fileName and link default to "", not null.
 */
package app.model;

/** One advert of the login reply: 1 image, 2 video; its file under filesDir/advs; its link. */
public final class ProgressRecord {
    public int type;
    public String fileName = "";
    public String link = "";
    public int linkType;
    public int advId;
}
