package com.renrovel.cztbkt.columns.video;

/**
 * One entry of the player's track list; filePath is checked with File.exists before it is played
 * back.
 */
public final class VideoItem {
    public double duration;
    public String fileName;
    public String filePath;
    public String fileUrl;
    public int mediaType;
    public int part;
    public double progress;
    public String script;
    public boolean selected;
    public String subName;
    public int userType;
    public String videoName;
    public int videoId;
    /** 0 when the track is not scored after a recording. */
    public int scoreMode;
    // the line being played; its row shows the active indicator
    public boolean highlighted;
}
