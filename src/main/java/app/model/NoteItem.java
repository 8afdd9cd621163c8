/*
 * Serializable holder with no methods, so a whole slide list can be passed as one object. fileName
 * and url default to "".
 */
package app.model;

import java.io.Serializable;

public final class NoteItem implements Serializable {
    public String text1;
    public int number;
    public String text2;
    // one slide of a class lesson's timeline (slide reply, funcid 147): start in ms, image file
    // under the lesson folder and its url
    public int startTime;
    public String fileName = "";
    public String url = "";
}
