/*
 * An item that exposes a display name, a string value and an integer code.
 */
package callback;

public interface NamedItem {
  String getName();

  String getValue();

  int getCode();
}
