/*
 * Pairs one category name with the list of book names grouped under it.
 */
package com.renrovel.bookshop.columns;

import java.util.ArrayList;

public final class BookCategory {
    public String name;
    public ArrayList books;
}
