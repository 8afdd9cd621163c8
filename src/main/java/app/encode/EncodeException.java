/*
 * Checked exception that holds an optional message or cause, passing either straight to Exception.
 */
package app.encode;

public final class EncodeException extends Exception {

  public EncodeException() {}

  public EncodeException(String message) {
    super(message);
  }

  public EncodeException(Throwable cause) {
    super(cause);
  }

}
