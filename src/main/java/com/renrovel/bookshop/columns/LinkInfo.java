package com.renrovel.bookshop.columns;

/**
 * Plain link fields with no checks or defaults; Strings start null.
 */
public final class LinkInfo {
    public String packageName;
    public int type;
    public String title;
    /** Second line of a home grid entry, under its name. */
    public String subtitle;
    public String url;
}
