package app.model;

import java.io.Serializable;

public final class NoteItem implements Serializable {
    public String text1;
    public int number;
    public String text2;
}
