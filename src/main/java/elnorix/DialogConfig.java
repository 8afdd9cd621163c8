package elnorix;

/**
 * 对话框参数。
 */
public final class DialogConfig {
    /**
     * A plain holder. Fields stay null, 0 or false until set.
     */
    public String title;
    /** Id of the device the record was bought on. */
    public String deviceId;
    /** The record's expiry date, yyyy-MM-dd when it parses. */
    public String expireDate;
    public int width;
    /** Number of devices the account is used on. */
    public int deviceCount;
    public String positiveText;
    public String negativeText;
    public int bookId;
    /** Whether the record is the one picked in the list. */
    public boolean selected;
    public int userId;
}
