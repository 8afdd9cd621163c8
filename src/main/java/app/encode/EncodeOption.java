/*
 * Three keys: error correction, character set and margin.
 */
package app.encode;

public enum EncodeOption {
  ERROR_CORRECTION,
  CHARACTER_SET,
  MARGIN
}
