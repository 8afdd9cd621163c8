/*
 * Mutable row with no methods. All read-list strings start as "" instead of null, and playing
 * starts false.
 */
package app.model;

public final class UserAccount {
    public String text1;
    public String text2;
    public String text3;
    public String text4;
    public boolean flag;
    // one line of the phonetic read list: text and translation (empty for a heading line), its audio file name and url, and whether it plays now
    public String text = "";
    public String translation = "";
    public String fileName = "";
    public String url = "";
    public boolean playing;
}
