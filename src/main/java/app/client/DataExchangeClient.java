/*
 * Sends a data request over the held secure session and waits for the matching response.
 * sendRequest builds a request pair, sends it through the channel state's sender and returns its
 * data id. receiveData sets the receiver's timeout, retries, message kind DATA, session id and
 * data id, then blocks on receive and returns the key from the reply's bundle. fetchData chains
 * the two calls. Session fields are read while holding a lock on the session object, and runtime
 * exceptions are wrapped as ClientException.
 */
package app.client;

import util.Checks;

import app.bytes.ByteString;
import app.protocol.Id16;
import app.protocol.MessageType;
import app.protocol.RequestPair;
import app.protocol.ShortIndex;
import app.session.SecureSession;
import app.session.errors.SessionStateException;
import app.session.state.SessionContext;

import client.error.ClientException;
import client.error.RequestException;

import connection.RequestChannel;

import logging.Logger;
import logging.LoggerFactory;

import messaging.ReceiveRequest;

import session.error.SessionInactiveException;
import session.transport.ChannelState;
import session.transport.RequestSender;
import session.transport.ResponseReceiver;
import session.transport.SessionHolder;

import settings.ClientSettings;

import transport.Receiver;
import transport.Sender;

public final class DataExchangeClient extends SessionHolder {

    public static final Logger LOG = LoggerFactory.getLogger(DataExchangeClient.class);

    public final ChannelState channelState;

    public final ByteString receiveData(final Id16 dataId) throws ClientException {
        // The wait is the settings' timeout plus this fixed 5000, so a configured timeout of 10000
        // gives 15000.
        final int extraTime = 5000;

        Checks.checkPositive(extraTime);
        try {
            final Receiver receiver = this.channelState.receiver;

            final SecureSession session = (SecureSession)this.delegate;
            final RequestChannel channel;
            // The open flag and the channel are read together under the session's lock, so the
            // channel is taken only while the session is open. A closed session throws
            // SessionInactiveException before any request field is set.
            synchronized (session) {
                if (!session.context.open) {
                    throw new SessionInactiveException();
                }
                channel = session.channel;
            }
            final ClientSettings settings = (ClientSettings)channel.settings;
            final int timeout = settings.timeout + extraTime;
            final int retries = settings.retries;

            // The same receiver object is used as ReceiveRequest for the request fields and as
            // ResponseReceiver for the retry count and the receive call. Every field must
            // therefore be set before receive is called.
            final ReceiveRequest request = (ReceiveRequest)receiver;
            Checks.checkTimeout(timeout);
            request.timeout = timeout;
            request.kind = MessageType.DATA;

            final SecureSession currentSession = (SecureSession)this.delegate;
            final ShortIndex sessionId;
            // A SessionStateException from validate is rethrown as SessionInactiveException, so
            // callers see the same error as for a closed session.
            synchronized (currentSession) {
                try {
                    final SessionContext context = currentSession.context;
                    context.validate();
                    sessionId = context.sessionId;
                } catch (final SessionStateException e) {
                    throw new SessionInactiveException(e);
                }
            }
            request.sessionId = sessionId;
            request.dataId = dataId;

            final ResponseReceiver responseReceiver = (ResponseReceiver)receiver;
            Checks.checkPositive(retries);
            responseReceiver.retries = retries;

            LOG.log("waiting for data response..");
            final RequestPair data = responseReceiver.receive();
            LOG.logValue(data, "received response: {}");
            // The caller gets the key bytes of the response's KeyBundle, not the whole response.
            return data.second.key;
        } catch (final RuntimeException e) { throw new ClientException("internal error", e); }
    }

    public final ByteString fetchData(final ByteString data) throws ClientException, RequestException {
        Checks.checkNotNull(data);
        final int extraTime = 5000;

        Checks.checkPositive(extraTime);

        // The data id returned by sendRequest selects which response receiveData waits for.
        return receiveData(sendRequest(data));
    }


    public final Id16 sendRequest(final ByteString data) throws ClientException, RequestException {
        Checks.checkNotNull(data);
        try {

            final Sender sender = this.channelState.sender;

            final RequestPair dataRequest = this.createRequest(data);
            LOG.logValue(dataRequest, "sending data request: {}");
            ((RequestSender)sender).sendRequest(dataRequest);
            // The data id is taken from the request's session state and is the value receiveData
            // needs.
            return dataRequest.first.dataId;

        } catch (final RuntimeException e) { throw new ClientException("internal error", e); }
    }

    public DataExchangeClient(final ChannelState channelState, final SecureSession session) {
        super(session);
        this.channelState = channelState;
    }

}
