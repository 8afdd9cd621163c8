/*
 * Static helper that cannot be instantiated; its one method returns the requested button layout
 * unchanged.
 */
package pathutil;

/**
 * Settings helpers of the common dialog.
 */
public final class FilePathUtils {
    private FilePathUtils() {
    }

    /**
     * The button layout of the common dialog: 0 OK only, 1 Cancel only, 2 Close only, 3 OK and
     * Cancel, 4 OK and Close. The mode asked for is used as it is.
     */
    public static int getButtonMode(int mode) {
        return mode;
    }
}
