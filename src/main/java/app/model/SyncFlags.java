/*
 * Holder with no methods. An option keeps correct and answered separately, so a chosen wrong
 * option has answered true and correct false.
 */
package app.model;

public final class SyncFlags {
    public boolean flag1;
    public String text1;
    public String text2;
    public boolean flag2;
    // one option of a phonetic choice question: its text and answer, whether it is the right one and whether it was chosen
    public String firstText = "";
    public String secondText = "";
    public boolean correct;
    public boolean answered;
}
