/*
 * Record with no methods. The letter-group fields title, fileName and url start as "", and index
 * and selected default to 0 and false.
 */
package app.model;

public final class ExamRecord {
    public int number;
    public boolean flag;
    public String text1;
    public String text2;
    public String text3;
    // one letter group of the phonics page (simplewords reply, funcid 136): title, video cache name and url, row and selection
    public String title = "";
    public String fileName = "";
    public String url = "";
    public int index;
    public boolean selected;
}
