/*
 * Mutable holder with no methods that carries numbered generic fields next to two word groups, one
 * for dictation and one for the word-memorising rounds. All the word strings start as "" rather
 * than null, so they can be shown or joined before they are filled.
 */
package app.model;

public final class BookDetail {
    public String text1;
    public String text2;
    public String text3;
    public int number1;
    public String text4;
    public String text5;
    public int number2;
    public String text6;
    public int number3;
    public String text7;
    public String text8;
    public String text9;
    public int number4;
    public boolean flag;
    /** Dictation word (reply of /v3/bookdata/dictationword): the word, its phonetic, meaning, the
     *  audio of the word and of its example sentence (file name and download url), and its kind. */
    public String word = "";
    public String phonetic = "";
    public String meaning = "";
    public String audioName = "";
    public String audioUrl = "";
    public String sentenceAudioName = "";
    public String sentenceAudioUrl = "";
    public int wordType;
    /** Row of the word in the list being shown; playing marks the word now read aloud. */
    public int position;
    public boolean playing;
    /** Word of the word-memorising rounds (abdcwords reply): its id, its unit, its picture and the
     *  level the user gave it (0, 1, 3 or 5). */
    public int wordId;
    public int unitId;
    public int wordLevel;
    /**
     * The picture name and url also default to "", so a word without a picture holds an empty
     * name, not null.
     */
    public String imageName = "";
    public String imageUrl = "";
}
