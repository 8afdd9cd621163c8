/*
 * Holds one sentence pattern's texts, media file names and urls, and notes. It has no methods, so
 * the pairing of each file name with its url is kept only by the code that fills both.
 */
package app.model;

public final class ChapterRecord {

    public int number1;
    public String text1;
    public String text2;
    public String text3;
    public String text4;
    public String text5;
    public String text6;
    public String text7;
    public String star1;
    public String text8;
    public int number2;
    public String text9;
    public String text10;
    // a sentence pattern: its English and Chinese text
    public String english;
    public String chinese;
    // its id, audio file and url, picture file and url, media type (1 video, 2 sound with
    // pictures), video file and url, sentences and their translations (one per CRLF line) and notes
    public int id;
    public String audioFile;
    public String audioUrl;
    public String imageFile;
    public String imageUrl;
    /**
     * An int here, not a boolean, because it carries the media type number.
     */
    public int flag;
    public String videoFile;
    public String videoUrl;
    public String detail;
    public String extra;
    public String notes;
}
