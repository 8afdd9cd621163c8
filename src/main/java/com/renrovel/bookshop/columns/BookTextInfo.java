package com.renrovel.bookshop.columns;

/**
 * Plain data record. Every field is null until assigned.
 */
public final class BookTextInfo {
    public String id;
    public String label;
    public String name;
    public String title;
    /** Second line, such as an app's one-line introduction. */
    public String subtitle;
    public String[] items;
    public String description;
}
