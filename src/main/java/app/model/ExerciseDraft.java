/*
 * Holds one word-video row or one spoken lesson, with public fields and no methods. Every string
 * starts as "", so a field the reply leaves out reads as empty, not null.
 */
package app.model;

public final class ExerciseDraft {
    public String text1 = "";
    public String text2 = "";
    public String text3 = "";
    public String text4 = "";
    public String text5 = "";
    public String text6 = "";
    public int number;
    public String text7 = "";
    // a word of the word-video list: word, meaning after the phonetic prefix, example, video file
    public String word = "";
    public String meaning = "";
    public String prefix = "";
    public String sentence = "";
    public String translation = "";
    public String fileName = "";
    public String url = "";
    // a lesson of the spoken list: English and Chinese titles, cover image file and url, video
    // file and its download url, and the lock value (0 free, 100 and above open, else locked)
    public String title = "";
    public String subtitle = "";
    public String photo = "";
    public String photoUrl = "";
    public String videoName = "";
    public String audioName = "";
    /**
     * Under the lock rule given above, 0 is free, 150 is open and 50 is locked.
     */
    public int freeFlag;
}
