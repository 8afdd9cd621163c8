/*
 * Row holder for the column lists and the rhyme and phonics homes. It has no methods, and its
 * fields are public and set directly by whoever builds a row. name, state, subtitle and extra
 * serve the later lists beside the generic numbered fields.
 */
package app.model;

public final class ColumnInfo {
    public int number1;
    public String text1;
    public String text2;
    public String text3;
    public int number2;
    public String text4;
    public int id;
    public String title;
    public String photo;
    public String photoUrl;
    public int userType;
    // list rows of the rhyme and phonics homes: name or title, and the lock value (zero or less is locked)
    public String name;
    public int state;
    // phonics units: the line under the name and the extra text
    public String subtitle;
    public String extra;
}
