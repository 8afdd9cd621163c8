/*
 * Mutable holder with no methods. Beside the generic text fields it carries one word entry: id,
 * level, spelling, meaning, phonetic, example, translation, and the audio and image file names
 * with their urls.
 */
package app.model;

public final class ServerConfig {
    public String text1;
    public String text2;
    public String text3;
    public String text4;
    public String text5;
    public String text6;
    public String text7;
    public int number;
    public int wordId;
    public int level;
    public String word;
    public String meaning;
    public String phonetic;
    public String example;
    public String translation;
    public String audioUrl;
    public String audioFile;
    public String imageUrl;
    public String imageName;
}
