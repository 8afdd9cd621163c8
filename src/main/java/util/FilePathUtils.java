/*
 * Static string helper for the exercise pages; it cannot be instantiated and keeps no state.
 */
package util;

/**
 * String helpers of the exercise pages.
 */
public final class FilePathUtils {
    private FilePathUtils() {
    }

    /**
     * Appends the punctuation mark of a blank to the word dropped into it: "cat" and "." give
     * "cat.".
     */
    public static String attachPunctuation(String word, String punctuation) {
        return word + punctuation;
    }
}
