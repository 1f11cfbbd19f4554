package session.transport;

import app.protocol.RequestPair;

import app.protocol.SessionMessage;

import channel.ChannelHandle;

import channel.errors.NotConnectedException;
import channel.errors.SendException;
import channel.errors.SessionStateException;

import core.Link;
import core.impl.TransportLink;

import crypto.CryptoException;

import logging.Log;
import logging.LogFactory;

import messaging.Sender;

import transport.TransportClient;

import util.Checks;

/**
 * Sends requests through the ChannelHandle given at construction.
 */
public final class RequestSender extends SessionHolder implements Sender {
  public static final Log log = LogFactory.forClass(RequestSender.class);

  /* ----- fields ----- */

  public final Link connection;

  /* ----- constructors ----- */

  public RequestSender(final Link connection, ChannelHandle handle) {
    super(handle);
    Checks.notNull(connection);
    this.connection = connection;
  }

  /* ----- methods ----- */

  /**
   * Encrypts the specified request into a {@link SessionMessage}, writes it to the transport and
   * returns it.
   *
   * Only request frames may be sent with this method.
   * @param request
   * @return the sent frame
   * @throws NotConnectedException If there is no open connection
   * @throws SendException If encrypting the request failed
   */
  public final SessionMessage sendRequest(RequestPair request) throws NotConnectedException, SessionStateException, SendException {
    SessionMessage frame;
    // A true value marks a response frame, which is rejected with IllegalArgumentException.
    if(!request.first.value) {
      try {
        ChannelHandle channel = (ChannelHandle) delegate;
        try {
          frame = channel.encrypt(request);
        } catch (RuntimeException t1) {
          throw new CryptoException("internal error", t1);
        }
      } catch(CryptoException | RuntimeException e) { throw new SendException("failed to encrypt", e); }
      // The frame is logged before the connection check, so it can appear in the log even when
      // NotConnectedException follows.
      log.logArg(frame, "sending request: {}");
      // check for connection
      TransportClient transport = ((TransportLink) connection).transport;
      // The connection must be a TransportLink; a null transport means not connected.
      if(transport == null) throw new NotConnectedException();
      // send the frame
      transport.send(frame);
      log.log("successfully sent request");
    } else throw new IllegalArgumentException("got response frame");
    return frame;
  }
}
