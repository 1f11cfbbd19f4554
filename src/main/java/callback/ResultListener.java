/*
 * A callback told when an operation starts and when it yields a NamedItem.
 */
package callback;

public interface ResultListener {

  void onStart();

  void onResult(NamedItem item);
}
