/*
 * Mutable holder with no methods that mixes generic fields with a playback row. The row has a
 * title, urls and a file name, a score, and flags for whether the recording and score are ready
 * and whether it is playing or recording now.
 */
package app.model;

public final class FontInfo {
    public String text1;
    public boolean flag1;
    public String text2;
    public String text3;
    public String text4;
    public boolean flag2;
    public String text5;
    public boolean flag3;

    public int number;
    public boolean flag4;
    public String title;
    public String subtitle;
    public String url;
    public String fileName;
    public int score;
    public boolean recordReady;
    public boolean scoreReady;
    public boolean playing;
    public boolean recording;
    public String audioUrl;
}
