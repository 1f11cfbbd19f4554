package session.transport;

import app.bytes.ByteString;

import app.frame.FrameCreationException;

import app.protocol.RequestPair;

import app.session.SecureSession;

import app.session.errors.NotOpenException;

import channel.ChannelHandle;

import channel.errors.PayloadTooLargeException;
import channel.errors.WrapException;

import util.Checks;

/**
 * Holds and mediates a {@link SecureSession} or a {@link ChannelHandle}. Allows for encryption of
 * {@link ByteString}s.
 */
public abstract class SessionHolder {

  /* ----- fields ----- */

  /**
   * A session providing encryption or a handle providing it, depending on whether there is a
   * {@link SecureSession} or a {@link ChannelHandle}.
   */
  public final Object delegate;

  /* ----- constructors ----- */

  public SessionHolder(SecureSession session) {
    delegate = session;
  }

  public SessionHolder(ChannelHandle handle) {
    Checks.notNull(handle);
    delegate = handle;
  }

  /* ----- methods ----- */

  public final RequestPair send(ByteString data) throws WrapException, PayloadTooLargeException, NotOpenException {
    Checks.notNull(data);
    // Only holders built with a SecureSession can send; a handle-built holder fails this cast with
    // ClassCastException.
    SecureSession session = (SecureSession) delegate;
    // check for proper connection; throws NotOpenException if the session is not open
    final int maxLength;
    // Open state and maximum length are read under the session lock so both come from the same
    // state.
    synchronized(session) {
      if(!session.state.open) throw new NotOpenException();
      maxLength = session.maxPlainLength;
    }
    // Data exactly maxPlainLength long is accepted; only longer data is rejected, before any
    // encryption.
    if(data.length > maxLength) throw new PayloadTooLargeException(maxLength, data.length);
    try {
      return session.encrypt(data);
    } catch (FrameCreationException | RuntimeException e) {
      throw new WrapException(e);
    }
  }
}
