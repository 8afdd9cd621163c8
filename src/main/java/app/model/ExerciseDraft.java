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
}
