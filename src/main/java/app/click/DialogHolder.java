/*
 * One mutable field, host, which stays null until some code sets it.
 */
package app.click;

/**
 * Keeps the object that showed a dialog; DismissHandler kind 7 reads it when the dialog goes.
 */
public final class DialogHolder {
    public Object host;
}
