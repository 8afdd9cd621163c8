package app.settings;

/**
 * App-wide settings read by the scoring of rhyme recordings: scoreScale is sent in the unit id
 * field of their score requests.
 */
public final class AppSettings {
    public static int scoreScale;
}
