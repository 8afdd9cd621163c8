/*
 * Mutable node with no methods. list and words are raw ArrayLists, so their element types are not
 * checked at compile time, and adapter links the node to an AudioItemAdapter.
 */
package app.model;

import java.util.ArrayList;

import app.dorralin.ui.AudioItemAdapter;

public final class CatalogNode {
    public String text1;
    public ArrayList list;
    public String text2;
    public boolean flag;
    public String text3;
    public Object data;
    public String title;
    public String extra;
    public String author;
    public int pageNo;
    public String fileName;
    public String url;
    public ArrayList words;
    public boolean stopped;
    public AudioItemAdapter adapter;
}
