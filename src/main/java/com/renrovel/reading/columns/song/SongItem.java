package com.renrovel.reading.columns.song;

public final class SongItem {
    public int type;
    public String title;
    public String subtitle;
    public int level;
    public String audioUrl;
    public String marketId;
    /**
     * PlayClickListener plays this file, and only if it exists on disk.
     */
    public String filePath;        // 本地文件路径
    public double duration;
    public double score;
    public int unitId;
    public String coverUrl;
    public boolean selected;
    public int index;
    // the line being sung; its row shows the active indicator
    public boolean highlighted;
}
