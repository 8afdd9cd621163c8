/*
 * Holds one parsed book-list row; selectBook fills each field from one array position.
 */
package com.renrovel.bookshop.columns;

public final class BookItem {
    public int bookId;
    public String bookName;
    public String author;
    public String coverUrl;
    public String description;
    public String audioUrl;
    public int status;
}
