package app.dispatch;

/**
 * One list entry. CompletionListener clears playing when the track ends.
 */
public final class RecordItem {

    public boolean playing;
    public int index;
    public String filePath;
    public String date;
    public double duration;
    public int size;
    public int sequence;
    public String type;
    public int number;
    public String name;
    public String subtitle;
    public String author;
    public double rate;
    // the line being followed; its row shows the active indicator
    public boolean highlighted;
}
