package app.main;

/** Attribute id arrays used for styled attributes. */
public abstract class AttrIds {
    public static final int[] idSetA = {
            2130903477, 2130903478, 2130903479};

    public static final int[] idSetB = {
            2130903351, 2130903552};

    public static final int[] idSetC = {
            2130903602, 2130903603};
}
