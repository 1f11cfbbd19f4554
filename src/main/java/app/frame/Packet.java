/*
 * Parses a received frame. It decodes the six-byte header, copies out the declared payload plus
 * its two checksum bytes, checks the header checksum and then the payload checksum, and finally
 * reads a flagged error payload. Shape problems raise MalformedException, while checksum
 * mismatches and error codes go to StatusException.throwForCode.
 */
package app.frame;

import util.ByteUtil;

import app.error.ChecksumException;
import app.error.ConnectionException;
import app.error.CancelledException;
import app.error.ClosedException;
import app.error.InvalidStateException;
import app.error.LengthException;
import app.error.MalformedException;
import app.error.StatusException;
import app.error.RejectedException;
import app.error.ResetException;
import app.error.SequenceException;
import app.error.TimeoutException;
import app.error.UnsupportedException;

import codec.Payload;

import java.math.BigInteger;

public final class Packet {
    public Header header;
    public Payload payload;

    public Packet(byte[] data) throws ConnectionException, TimeoutException, ResetException, CancelledException, ClosedException, InvalidStateException, MalformedException, RejectedException, ChecksumException, UnsupportedException, LengthException, SequenceException {
        // Starts at 6, so the case for code 6, which assigns nothing, still passes 6 on.
        int errorCode = 6;
        if (data.length < 6) {
            throw new MalformedException("Packet shorter than its header");
        }
        this.header = new Header(data);
        int length = this.header.length;
        if (length > 0) {
            // There must be room for length payload bytes plus two checksum bytes after the
            // header: a declared length of 4 needs at least 12 bytes in total.
            if (data.length - 6 < length + 2) {
                throw new MalformedException("Packet shorter than its declared payload length");
            }
            // Payload bytes follow the 6-byte header, with a 2-byte checksum appended.
            byte[] body = new byte[(length + 2)];
            System.arraycopy(data, 6, body, 0, body.length);
            this.payload = new Payload(this.header.length, body);
        } else {
            // A zero length reads no body bytes, so any bytes after the header are ignored.
            this.payload = new Payload(new byte[0]);
        }
        Header parsedHeader = this.header;
        // The header is serialized again rather than read raw, so byte 0 is rebuilt from the
        // parsed flags and only its three low bits count toward the checksum.
        byte[] headerBytes = parsedHeader.toBytes();
        // The header checksum covers the first five header bytes.
        byte[] checkedBytes = new byte[5];
        for (int index = 0; index < 5; index++) {
            checkedBytes[index] = headerBytes[index];
        }
        // A header mismatch is reported as status code 3, the same code used for a bad payload
        // checksum.
        if (!(parsedHeader.checksum == ByteUtil.headerChecksum(checkedBytes))) {
            StatusException.throwForCode(3);
        }
        // The payload checksum is only checked when a payload length was declared.
        if (this.header.length > 0) {
            Payload currentPayload = this.payload;
            if (!(currentPayload.checksum == ByteUtil.checksum((byte[]) currentPayload.data))) {
                StatusException.throwForCode(3);
            }
        }
        // Flag bit 2 marks a payload that carries an error code.
        if (this.header.flags.bits.get(2)) {
            // The error code is the whole payload read by BigInteger as signed big-endian, so 0x00
            // 0x20 and 0x20 both give 32.
            byte[] codeBytes = (byte[]) this.payload.data;
            if (codeBytes.length == 0) {
                throw new MalformedException("Error flag without an error code");
            }
            switch (new BigInteger(codeBytes).intValue()) {
                case 1:
                    errorCode = 1;
                    break;
                case 2:
                    errorCode = 2;
                    break;
                case 3:
                    errorCode = 3;
                    break;
                case 4:
                    errorCode = 4;
                    break;
                case 5:
                    errorCode = 5;
                    break;
                case 6:
                    break;
                case 7:
                    errorCode = 7;
                    break;
                case 8:
                    errorCode = 8;
                    break;
                case 9:
                    errorCode = 9;
                    break;
                case 10:
                    errorCode = 10;
                    break;
                case 11:
                    errorCode = 11;
                    break;
                case 12:
                    errorCode = 12;
                    break;
                default:
                    // Codes 32 to 36 map to 13 to 17, so 34 becomes 15; any other value, including
                    // 0 or a negative one, is rejected as malformed.
                    switch (new BigInteger(codeBytes).intValue()) {
                        case 32:
                            errorCode = 13;
                            break;
                        case 33:
                            errorCode = 14;
                            break;
                        case 34:
                            errorCode = 15;
                            break;
                        case 35:
                            errorCode = 16;
                            break;
                        case 36:
                            errorCode = 17;
                            break;
                        default:
                            throw new MalformedException("Unknown exception code returned from CSR");
                    }
            }
            // Reached only for a payload with flag bit 2 set; an unflagged packet skips this call.
            StatusException.throwForCode(errorCode);
        }
    }
}
