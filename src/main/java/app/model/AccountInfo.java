/*
 * Mutable record of public fields with no methods; callers fill and read them directly.
 */
package app.model;

public final class AccountInfo {
    public String text1;
    public int number;
    public String text2;
    public String text3;
    public int id;
    public String title;
    public String photo;
    public String photoUrl;
    public String detail;
}
