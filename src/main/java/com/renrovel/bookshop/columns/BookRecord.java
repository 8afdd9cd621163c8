/*
 * Holds one book's metadata and its chapter list, with every text field starting empty and the
 * page number at zero.
 */
package com.renrovel.bookshop.columns;

import java.util.ArrayList;

public final class BookRecord {
    public String word = "";
    public String author = "";
    public String cover = "";
    public String summary = "";
    public String url = "";
    public String publisher = "";
    public String publishDate = "";
    public String isbn = "";
    public int pageNo = 0;
    public final ArrayList chapters = new ArrayList();

    /**
     * Puts the record back in its starting state for reuse; trimToSize after clear also drops the
     * list's spare backing capacity.
     */
    public final void reset() {
        this.pageNo = 0;
        this.word = "";
        this.author = "";
        this.cover = "";
        this.summary = "";
        this.url = "";
        this.publisher = "";
        this.publishDate = "";
        this.isbn = "";
        this.chapters.clear();
        this.chapters.trimToSize();
    }
}
