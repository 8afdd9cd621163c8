package com.renrovel.bookshop.columns;

/**
 * Plain link fields with no checks or defaults; Strings start null.
 */
public final class LinkInfo {
    public String packageName;
    public int type;
    public String title;
    public String url;
}
