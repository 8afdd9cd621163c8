/*
 * Plain holder with public mutable fields. Its strings start as empty strings rather than null,
 * and its times, index and playing flag start at 0 or false until they are filled in.
 */
package model;

/**
 * One sentence of a unit's dictation text (reply of /v3/diandu2/dictationtext): its text, its
 * translation, the audio file it lies in and its start and end time there, in seconds. An end time
 * of 0 means the sentence runs to the end of the file. index is the row in the list being shown and
 * playing marks the sentence now read aloud.
 */
public final class DtTextItem {
    public String text = "";
    public String translation = "";
    public String audioFile = "";
    public double startTime;
    public double endTime;
    public int index;
    public boolean playing;
}
