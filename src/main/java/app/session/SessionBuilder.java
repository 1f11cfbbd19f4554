/*
 * Runs the client side of a secure-session handshake. It picks the default cipher suite from the
 * channel's host, creates the handshake state and handshaker, and exchanges messages until the
 * state reports completion. It then builds a CipherSession from the result and wraps it, together
 * with the channel, in a SecureSession. Failures are mapped to handshake exception types that
 * carry the index of the last message. Every throwable leaves through sneakyThrow, so checked
 * exceptions escape without being declared.
 */
package app.session;

import app.common.SessionFactory;
import app.crypto.CipherSuites;
import app.crypto.errors.CryptoException;
import app.crypto.errors.UnsupportedCryptoException;
import app.crypto.suite.CipherSuite;
import app.crypto.suite.HandshakeState;
import app.error.ChannelException;
import app.error.DeviceException;
import app.error.ProtocolException;
import app.handshake.HandshakeInput;
import app.handshake.SessionHandshaker;
import app.host.ServiceHost;
import app.log.Logger;
import app.log.LoggerFactory;
import app.net.RequestChannel;
import app.protocol.ProtocolConstants;
import app.protocol.ProtocolValue;
import app.protocol.ShortIndex;
import app.remote.IoFailure;
import app.remote.RemoteAbort;
import app.remote.RemoteError;
import app.session.errors.HandshakeException;
import app.session.errors.LocalAuthException;
import app.session.errors.RemoteAuthException;
import app.session.errors.SessionTimeoutException;
import app.util.Checks;
import app.value.Envelope;
import app.value.UShort;

import core.BuildContext;

import handshake.CipherSession;
import handshake.HandshakeResult;

public final class SessionBuilder {

    public static final Logger LOG = LoggerFactory.getLogger(SessionBuilder.class);

    public final SessionFactory factory;

    public SessionBuilder(SessionFactory factory) {
        this.factory = factory;
    }

    public final SecureSession createSession(BuildContext context) {
        try {
            SessionHandshaker client;
            RequestChannel session;
            CipherSuites suites;
            int index;
            CipherSuite suite;
            HandshakeState shsHandler;

            Checks.notNull(context);
            LOG.info("starting new session..");
            session = ((HandshakeInput) context).channel;
            // The suite registry comes from the channel's host services; context must be a
            // HandshakeInput and the host a ServiceHost, or these casts throw.
            suites = ((ServiceHost) session.host).services.suites;

            // default CSID - if not otherwise configured
            UShort factoryId = (UShort) suites.defaultCsid;
            // index tracks the index of the last envelope sent or received and is attached to
            // every failure; 0 means no message has been exchanged yet.
            index = 0;
            if (factoryId == null)
                throw new HandshakeException(0, "no default CSID available", null);

            try
            {
                suite = suites.create(factoryId);
            }
            catch (UnsupportedCryptoException e)
            {
                throw new HandshakeException(0, "cs factory not available :-(", e);
            }

            try
            {
                shsHandler = suite.createHandshake();
            }
            catch (CryptoException e)
            {
                throw new HandshakeException(0, "shs handler initialization failed", e);
            }

            try
            {
                client = factory.createHandshaker(context);
            }
            catch (ChannelException e)
            {
                throw new IllegalStateException("failed to create session data channel", e);
            }

            Checks.notNull(shsHandler);

            try
            {
                // lets the RemoteAbort handler below compile
                if (false) {
                    throw (RemoteAbort) null;
                }
                // The first request carries the handshake state's opening message. Each loop pass
                // feeds the latest request to the state and sends the state's reply on through the
                // handshaker.
                Envelope request = client.createSessionRequest(shsHandler.getRequest());
                index = request.index;
                LOG.debug(request.content, "processing handshake - {}");
                while (!shsHandler.isComplete())
                {
                    LOG.trace(index, "processing SHS: {}");
                    Envelope reply = shsHandler.handle(request);
                    if (reply == null)
                    {
                        // A null reply ends the exchange; if the state is still incomplete, the
                        // check below turns this into a HandshakeException.
                        break;
                    }
                    index = reply.index;
                    LOG.trace(index, "sending SHS: {}");
                    request = client.createSessionHandshake(reply);
                    index = request.index;
                }

                if (!shsHandler.isComplete())
                    throw new HandshakeException(index, "internal shs handling error", null);

                LOG.debug("SHS done");

            }
            catch (ProtocolException e)
            {
                throw new LocalAuthException(index, e);
            }
            catch (CryptoException e)
            {
                throw new HandshakeException(index, "internal session crypto error", e);
            }
            catch (RemoteAbort e)
            {
                throw new SessionTimeoutException(index, e);
            }
            catch (RemoteError e)
            {
                ProtocolValue code = e.code;
                // An AUTH_FAILED code from the peer means the remote side rejected authentication;
                // any other code counts as a general handshake failure.
                throw ProtocolConstants.AUTH_FAILED.equals(code) ? new RemoteAuthException(index, e)
                        : new HandshakeException(index, "session initialization failed with remote EC", e);
            }
            catch (HandshakeException e)
            {
                // Rethrown unchanged, such as the one from the completion check above, so a
                // broader clause below cannot wrap it again.
                throw e;
            }
            catch (IoFailure e)
            {
                throw new HandshakeException(index, "session initialization failed with i/o error", e);
            }
            catch (RuntimeException e)
            {
                throw new HandshakeException(index, "session initialization failed (internal error)", e);
            }
            finally
            {
                // On failure the handshake state is reset here. After success it is left intact so
                // result can be read, and it is reset right after that.
                if (!shsHandler.isComplete())
                {
                    shsHandler.reset();
                }
            }

            HandshakeResult result;
            try
            {
                result = shsHandler.result();
            }
            catch (DeviceException e)
            {
                throw new HandshakeException(index, "shs result initialization failed", e);
            }

            shsHandler.reset();

            CipherSession sess;
            ShortIndex sessionKey;
            try
            {
                // A CryptoException while building the session from the result is reported with
                // the last message index.
                sess = suite.createSession(result);
                sess.ensureActive();
                sessionKey = sess.sessionKey;
            }
            catch (CryptoException e)
            {
                throw new HandshakeException(index, "csession initialization failed", e);
            }

            // drop the handshake key material once the session exists
            if (result.sessionKey != null)
            {
                result.sessionKey = null;
                result.handshakeKeys = null;
                result.keys.invalidate();
            }

            // The SecureSession constructor reads the session key and the peer key size, so sess
            // must still be active at this point.
            SecureSession secSession = new SecureSession(sess, session);

            LOG.debug(sessionKey, "session established: {}");

            return secSession;
        } catch (Throwable thrown) {
            // Any throwable, including the mapped handshake exceptions and checked ones, leaves
            // unchanged through sneakyThrow. The throw keyword only satisfies the compiler, since
            // sneakyThrow never returns normally.
            throw sneakyThrow(thrown);
        }
    }

    // rethrows checked exceptions without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
