package session.transport;

import app.bytes.ByteString;

import app.codec.FixedSizeCodec;
import app.codec.error.ErrorCodec;

import app.data.source.ResultSource;

import app.frame.FrameMessageException;

import app.protocol.HandshakeRequest;
import app.protocol.MessageType;
import app.protocol.ProtocolValue;
import app.protocol.RequestPair;
import app.protocol.SessionMessage;

import channel.ChannelHandle;

import channel.errors.ErrorFrameException;
import channel.errors.InvalidFrameException;
import channel.errors.NoFrameException;
import channel.errors.NotConnectedException;
import channel.errors.SessionStateException;
import channel.errors.UnexpectedFrameException;

import context.ReceiverContext;

import core.Link;
import core.impl.TransportLink;

import crypto.CryptoException;

import handshake.HandshakeState;
import handshake.errors.HandshakeException;

import logging.Log;
import logging.LogFactory;

import messaging.Receiver;

import receive.ReceiverBase;

import timing.Clock;
import timing.TimeoutReader;

import transport.TransportClient;

import util.Checks;
import util.FrameValidator;

public final class ResponseReceiver extends ReceiverBase implements Receiver {
  public static final Log log = LogFactory.forClass(ResponseReceiver.class);

  /* ----- fields ----- */

  /**
   * Number of additional receive attempts.
   */
  public int retryCount = 0;

  public final Link connection;

  /* ----- constructors ----- */

  public ResponseReceiver(final Link connection, ChannelHandle handle,
      final ReceiverContext ctx) {
    super(handle, ctx);
    Checks.notNull(connection);
    this.connection = connection;
  }

  /* ----- methods ----- */

  /*
   * Receives the next frame, trying once plus retryCount times until a frame has been read,
   * nothing has been received or the timeout has expired.
   */
  public final RequestPair receive() {
    try {
      // check for proper connection
      TransportClient transport = ((TransportLink) connection).transport;
      if(null == transport) throw new NotConnectedException();
      // Called once, before any attempt, with the same timeout that bounds the loop.
      transport.setTimeout(receiveTimeout);
      // try to receive frames finitely often until timeout or an answer
      TimeoutReader timeout = new TimeoutReader(
          (Clock) ((ReceiverContext) context).connection.clock,
          receiveTimeout
      );
      // do listen to next frames
      FrameValidator validator = ((ReceiverContext) context).validator;
      int attempts = retryCount + 1;
      RequestPair
          result = null;
      InvalidFrameException
          invalidFrame = null;
      UnexpectedFrameException
          unexpectedFrame = null;
      // Expiry is checked only before each attempt, and the loop can end with attempts still left.
      for(int i = 1; i <= attempts && !timeout.expired(); i++) {
        // get the next received frame if available
        log.logArgs(i, attempts, "receiving frame - attempt: {}/{}");
        try {
          // A null read ends the loop at once without retrying; only invalid or unexpected frames
          // use up further attempts.
          if((result = readFrame(transport, validator)) == null)
            log.log("nothing received");
          else
            log.logArg(result, "successfully received frame: {}");
        } catch(InvalidFrameException e) {
          invalidFrame = e;
          log.logThrowable("received invalid frame", e);
          // Each failure clears the other kind, so only the latest failure is rethrown.
          unexpectedFrame = null;
          // Skips the break so the next attempt runs.
          continue;
        } catch(UnexpectedFrameException e) {
          unexpectedFrame = e;
          log.logThrowable("received unexpected frame", e);
          invalidFrame = null;
          continue;
        }
        break;
      }
      if(result != null) return result;
      // check the reason for not receiving a valid packet
      if(invalidFrame != null) throw invalidFrame;
      else if(unexpectedFrame != null) throw unexpectedFrame;
      else throw new NoFrameException();
    } catch (Throwable t) {
      // Checked exceptions pass through unchanged rather than wrapped, so callers can receive
      // exceptions this method does not declare.
      throw sneakyThrow(t);
    }
  }

  /**
   * Decodes the next frame of the specified source into a {@link RequestPair}. Returns
   * {@code null} if no frame is available. If the frame does not fit into the context of this
   * receiver, an {@link UnexpectedFrameException} is thrown. If the frame's data cannot be
   * decoded, an {@link InvalidFrameException} is thrown.
   *
   * An error frame is decoded and thrown as an {@link ErrorFrameException}.
   * @return A {@link RequestPair} or {@code null} if no frame is available
   * @throws InvalidFrameException If there was an error decoding the frame even if it has seemed
   * to be valid
   * @throws UnexpectedFrameException If the frame does not fit into the context of this
   * receiver (i.e. not valid)
   */
  public final RequestPair readFrame(ResultSource source, FrameValidator validator) throws InterruptedException,
      UnexpectedFrameException, NotConnectedException, SessionStateException, ErrorFrameException, InvalidFrameException {
    // receive the next incoming message
    SessionMessage frame = source.load();
    // Returns before validation, so an empty source is never treated as an invalid frame.
    if(frame == null) return null;
    // parse the frame
    Checks.notNull(validator);
    try {
      FrameValidator.validate(frame);
    } catch (FrameMessageException | RuntimeException e) {
      throw new UnexpectedFrameException(e);
    }
    HandshakeRequest header = frame.header;
    // check for valid sessionId
    if(null != sessionId && !sessionId.equals(header.state.sessionId))
      throw new UnexpectedFrameException("unexpected session ID: " + header);
    // check for valid ID
    if(null != taNumber && !taNumber.equals(header.state.taNumber))
      throw new UnexpectedFrameException(
          new StringBuilder("unexpected TA number - exp: ").append(taNumber)
          .append("; got: ").append(header).toString()
      );
    /*
     * check for error code by fetching the code and
     * checking whether it is an error frame or not
     */
    if(MessageType.ERROR.equals(header.state.version)) {
      ReceiverContext ctx = (ReceiverContext) context;
      HandshakeState handshake = ctx.security.handshake;
      ErrorCodec errorCodec = ctx.errorCodec;
      ChannelHandle handle;
      try {
        // The handshake must be ready to decrypt an error frame; a failure here becomes
        // SessionStateException.
        handshake.ensureReady();
        handle = handshake.handle;
      } catch(HandshakeException e) {
        throw new SessionStateException(e);
      }
      ProtocolValue error;
      try {
        RequestPair decoded;
        try {
          // Error frames are decrypted with the handshake's handle, not with channelHandle.
          decoded = handle.decrypt(frame);
        } catch (RuntimeException t1) {
          throw new CryptoException("internal error", t1);
        }
        ByteString payload = decoded.second.payload;
        // A failed cast to FixedSizeCodec is a RuntimeException and so is also reported as
        // InvalidFrameException.
        error = (ProtocolValue) ((FixedSizeCodec) errorCodec).decode(payload);
      } catch(RuntimeException | CryptoException e2) {
        throw new InvalidFrameException(
            new StringBuilder("failed to decode error frame: ")
            .append(frame.header).toString(),
            e2
        );
      }
      // A decoded error frame is never returned; it always ends in this exception.
      throw new ErrorFrameException(error);
    }
    // skip frames differing in type
    if(null != type && !type.equals(header.state.version))
      throw new UnexpectedFrameException(
          new StringBuilder("unexpected type: ").append(header).toString()
      );
    // try to decrypt frame data
    try {
      RequestPair request;
      try {
        request = ((ChannelHandle) channelHandle).decrypt(frame);
      } catch (RuntimeException t1) {
        throw new CryptoException("internal error", t1);
      }
      return request;
    } catch (CryptoException e) {
      throw new InvalidFrameException(
          "failed to decode: " + header,
          e
      );
    }
  }

  /**
   * Rethrows the specified throwable without declaring it.
   */
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    // The unchecked cast lets any throwable leave without a throws clause; the return type allows
    // callers to write throw sneakyThrow(t).
    throw (T) thrown;
  }
}
