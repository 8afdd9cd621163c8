package elnorix;

/**
 * 对话框参数。
 */
public final class DialogConfig {
    /**
     * A plain holder. Fields stay null, 0 or false until set.
     */
    public String title;
    public String message;
    public String footer;
    public int width;
    public int height;
    public String positiveText;
    public String negativeText;
    public int style;
    public boolean cancelable;
}
