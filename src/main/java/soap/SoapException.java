/*
 * A checked exception that carries the HTTP status code in its message.
 */
package soap;

public final class SoapException extends Exception {

  public SoapException(int aResponseCode) {
    super("SoapException response code: " + aResponseCode);
  }
}
