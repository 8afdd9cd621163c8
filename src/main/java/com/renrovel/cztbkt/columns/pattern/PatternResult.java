package com.renrovel.cztbkt.columns.pattern;

/**
 * Plain data holder for one pattern sentence and its score.
 */
public final class PatternResult {
    public String name;
    public String title;
    public String text;
    public int score;
    public String imagePath;
    public String audioPath;
    public double duration;
    public int level;
    public double accuracy;
    public boolean enabled;
    public String remark;
    public int count;
    public int index;
    // the track being followed; its row shows the active indicator
    public boolean highlighted;
}
