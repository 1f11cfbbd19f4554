/*
 * Builds and checks frames. encode wraps a body in a six-byte header and appends the body's
 * two-byte checksum; the header's protocol byte comes from SummaryReader.toCode(version) and its
 * sequence byte is type. decode parses bytes into a Packet and rejects it when either byte
 * disagrees with this codec's version or type. decodeStrict adds flag checks on top of decode.
 * Both fields are public and mutable, so they must be set before either call.
 */
package frame.codec;

import app.error.ConnectionException;
import app.error.TimeoutException;
import app.error.ResetException;
import app.error.CancelledException;
import app.error.ClosedException;
import app.error.InvalidStateException;
import app.error.MalformedException;
import app.error.RejectedException;
import app.error.HeaderException;
import app.error.UnsupportedException;
import app.error.PayloadException;
import app.error.ChecksumException;
import app.error.StatusException;

import app.frame.Header;
import app.frame.Packet;

import codec.Payload;

import util.ByteUtil;

public abstract class FrameCodec {

  /**
   * The version of the frame. Its code is checked against the decoded protocol byte.
   */
  public int version;

  /**
   * Checked against the decoded sequence byte.
   */
  public byte type;

  /* ----- methods ----- */

  public final byte[] encode(final byte[] body) throws MalformedException {
    // A version outside 1 to 4 makes toCode throw NullPointerException, so encode fails before
    // building anything.
    byte protocol = SummaryReader.toCode(version);
    Header header = new Header(protocol, type);
    header.length = body.length;
    Payload payload = new Payload(body);
    // the checksums are computed twice, the second time over the updated header
    byte[] headerBytes = header.toBytes();
    // The header checksum covers only the first five header bytes.
    byte[] crcInput = new byte[5];
    for (int i = 0; i < 5; i++) {
      crcInput[i] = headerBytes[i];
    }
    header.checksum = ByteUtil.headerChecksum(crcInput);
    payload.checksum = ByteUtil.checksum((byte[]) payload.data);
    headerBytes = header.toBytes();
    crcInput = new byte[5];
    for (int i = 0; i < 5; i++) {
      crcInput[i] = headerBytes[i];
    }
    header.checksum = ByteUtil.headerChecksum(crcInput);
    payload.checksum = ByteUtil.checksum((byte[]) payload.data);
    headerBytes = header.toBytes();
    byte[] data = (byte[]) payload.data;
    // body followed by two checksum bytes, or nothing for an empty body
    int bodySize = data.length > 0 ? data.length + 2 : 0;
    byte[] bodyBytes;
    // For a 3-byte body, bodySize is 5 and the final frame is 11 bytes; an empty body gets no
    // checksum and yields a 6-byte frame.
    if (bodySize != 0) {
      bodyBytes = new byte[bodySize];
      for (int i = 0; i < data.length; i++) {
        bodyBytes[i] = data[i];
      }
      byte[] crcBytes = ByteUtil.toBytes(2, payload.checksum);
      // remaining is always 2 here, so at most two checksum bytes land right after the body.
      int remaining = bodySize - data.length;
      System.arraycopy(crcBytes, 0, bodyBytes, data.length,
          remaining < crcBytes.length ? remaining : crcBytes.length);
    } else {
      bodyBytes = new byte[0];
    }
    byte[] frame = new byte[bodyBytes.length + 6];
    // Only the first six bytes of headerBytes are copied into the frame.
    System.arraycopy(headerBytes, 0, frame, 0, 6);
    System.arraycopy(bodyBytes, 0, frame, 6, bodyBytes.length);
    return frame;
  }

  public final Packet decode(final byte[] src) throws ConnectionException, TimeoutException, ResetException, CancelledException, ClosedException,
      InvalidStateException, MalformedException, RejectedException, HeaderException, UnsupportedException, PayloadException, ChecksumException {
    Packet result = new Packet(src);
    // A mismatched protocol byte passes code 1 to StatusException.throwForCode; a mismatched
    // sequence byte below passes code 2.
    if(result.header.protocol != SummaryReader.toCode(version))
      StatusException.throwForCode(1);
    if(result.header.sequence != type)
      StatusException.throwForCode(2);
    return result;
  }

  public final Packet decodeStrict(final byte[] src) throws ConnectionException, TimeoutException, ResetException, CancelledException, ClosedException,
      InvalidStateException, MalformedException, RejectedException, HeaderException, UnsupportedException, PayloadException, ChecksumException {
    // All decode checks run first; after that, a clear bit 0 raises ClosedException and a set bit
    // 2 raises ResetException.
    Packet result = decode(src);
    // flag bit 0 must be set and flag bit 2 must be clear
    if(!result.header.flags.bits.get(0))
      throw new ClosedException();
    if(result.header.flags.bits.get(2))
      throw new ResetException();
    return result;
  }
}
