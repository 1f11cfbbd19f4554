/*
 * Message kinds of the protocol, each carrying a one-byte code from 1 to 5 in declaration order.
 */
package app.protocol;

public enum MessageType {

    SESSION_REQUEST((byte)1),
    SESSION_HANDSHAKE((byte)2),
    SESSION_FIN((byte)3),
    DATA((byte)4),
    ERROR((byte)5);

    public final byte code;

    MessageType(final byte code) {
        this.code = code;
    }

}
