/*
 * Names the two byte orders, big-endian and little-endian, as constants.
 */
package bytes.order;

public enum ByteOrder {

  BIG_ENDIAN,

  LITTLE_ENDIAN
}
