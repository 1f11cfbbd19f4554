/*
 * Implements SecureChannel over a BLE link with a CSL session on top. connect drops any earlier
 * link and builds a BtleConfig from the address string with an 11-second connect timeout. It then
 * opens a connection from the factory and calls initializeSession, which creates a SecureSession
 * and a DataExchangeClient from the platform's session builder and protocol stack. write, read and
 * transceive need connection set and go through cslSession. The client errors they catch are
 * logged and become false or null instead of exceptions.
 */
package device;

import client.bootstrap.SecureChannel;

import btleconfig.BtleConfig;
import btleconfig.ConnectionSettings;
import btleconfig.DeviceAddress;

import btleconnection.BtleConnection;

import btlefactory.BtleConnectionFactory;

import app.bytes.AbstractByteString;
import app.bytes.ByteString;

import clienterrors.ClientException;
import clienterrors.DeviceConnectException;
import clienterrors.DeviceSetupException;
import clienterrors.TransferException;

import cslplatform.CslPlatform;

import app.client.DataExchangeClient;

import factory.ConnectionFactory;

import java.util.logging.Level;
import java.util.logging.Logger;

import link.RequestChannel;

import platforms.Platform;

import app.protocol.Id16;
import protocol.SessionId;

import securesession.SecureSession;
import app.session.SessionBuilder;

import sessioncore.SessionState;

import sessionerrors.SessionInitException;
import app.session.errors.TaOverflowException;

import sessionstate.SessionStateException;

import stack.ProtocolStack;

import util.Checks;

/**
 * Wraps a BLE connection with a CSL session. write sends a request and stores its id in
 * dataId. read fetches the response for that id, and transceive does a combined exchange.
 */
public final class BtleCslDevice implements SecureChannel {

    public String deviceAddress;
    public ConnectionFactory deviceFactory;
    public RequestChannel connectionParams;
    public BtleConnection connection;
    public DataExchangeClient cslSession;
    public SecureSession sessionHandle;
    /**
     * Id of the last request sent. write and transceive set it, and read uses it.
     */
    public Id16 dataId;
    public final Logger LOG = Logger.getLogger("BtleCslV364Device");
    public Platform platform;

    public BtleCslDevice(String deviceAddress, BtleConnectionFactory deviceFactory, RequestChannel connectionParams, CslPlatform platform) {
        this.deviceAddress = deviceAddress;
        this.deviceFactory = deviceFactory;
        this.connectionParams = connectionParams;
        this.platform = platform;
    }

    public BtleConfig buildConnectionConfig() {
        DeviceAddress address = DeviceAddress.parse(deviceAddress);
        ConnectionSettings connectionSettings = new ConnectionSettings( +1, address);
        BtleConfig.Builder builder = new BtleConfig.Builder();
        builder.config.connectionSettings = connectionSettings;
        // Connect timeout of 11000 ms, checked as non-negative before it is stored.
        Checks.checkNonNegative(11000);
        builder.config.connectTimeoutMs = 11000;
        return builder.build();
    }

    @Override
    public boolean isConnected() {
        if (connection == null) {
            return false;
        }
        return connection.isConnected();
    }

    @Override
    public boolean connect() {
        try {
            // Each call releases connection and replaces it with a new one. deviceFactory must
            // really be a BtleConnectionFactory, or the cast throws, and that exception is not caught.
            disconnect();
            connection = ((BtleConnectionFactory) deviceFactory).init(connectionParams, buildConnectionConfig());
            connection.connect();

            // connect returns true only if the session also initializes.
            return initializeSession();
        } catch (DeviceSetupException | DeviceConnectException e) {
            LOG.log(Level.WARNING, e.getMessage());
            return false;
        }
    }

    @Override
    public void disconnect() {
        if (connection != null) {
            connection.disconnect();
        }
    }

    @Override
    public String getAddress() {
        return deviceAddress;
    }

    public boolean initializeSession() {
        try {
            // platform must be a CslPlatform, or the cast throws a ClassCastException, which is
            // not caught here.
            final SessionBuilder sessionBuilder = ((CslPlatform) platform).getSessionBuilder();
            final ProtocolStack applicationProtocolStack = ((CslPlatform) platform).getProtocolStack();

            // An existing writable session is reused, so a call after a successful setup returns
            // true without building a new session or client.
            if (sessionHandle != null && sessionHandle.isWritable()) return true;

            sessionHandle = sessionBuilder.createSession(connection);
            cslSession = applicationProtocolStack.openClient(connection, sessionHandle);

            final SessionId sessionId;
            // The session's state and id are read while holding the session's monitor.
            synchronized (sessionHandle) {
                try {
                    final SessionState state = sessionHandle.state;
                    // A SessionStateException from checkState is rethrown as SessionInitException,
                    // which the outer catch logs and turns into false.
                    state.checkState();
                    sessionId = state.id;
                } catch (SessionStateException e) {
                    throw new SessionInitException(e);
                }
            }

            LOG.info("CSL - Initialized session: " + sessionId);

            return true;
        } catch (InterruptedException | ClientException | TaOverflowException | SessionInitException e) {
            LOG.log(Level.WARNING, e.getMessage());
        }
        return false;
    }

    @Override
    public boolean write(byte[] message) {
        ByteString data = ByteString.fromBytes(message);

        // Needs the connection from connect. Send failures are logged and return false.
        if (connection != null) {
            try {
                // The returned id is kept so the next read fetches the matching response.
                dataId = cslSession.sendRequest(data);
                return true;
            } catch (InterruptedException | ClientException | TransferException e) {
                LOG.log(Level.WARNING, e.getMessage());
            }
        }
        return false;
    }

    @Override
    public byte[] read() {
        AbstractByteString response = null;
        if (connection != null) {
            try {
                // Reads the response for the id saved by the last write or transceive.
                response = cslSession.receiveData(dataId);
            } catch (InterruptedException | ClientException | TransferException e) {
                LOG.log(Level.WARNING, e.getMessage());
            }
        }
        // A null response, from a missing connection or a caught failure, gives null; otherwise
        // the bytes are copied out.
        return response == null ? null : response.copyBytes();
    }

    @Override
    public byte[] transceive(byte[] challenge) {
        ByteString data = ByteString.fromBytes(challenge);
        AbstractByteString response = null;
        // Without a connection it returns null and leaves dataId as it was.
        if (connection != null) {
            try {
                response = cslSession.fetchData(data);
                // Stores one below nextCounter(). For example, a value of 8 gives dataId
                // 7. cslSession.session must be a SecureSession.
                dataId = new Id16(((SecureSession) cslSession.session).nextCounter().value - 1);
            } catch (InterruptedException | ClientException | TransferException e) {
                LOG.log(Level.WARNING, e.getMessage());
                // Any failure makes transceive return null.
                response = null;
            }
        }
        return response == null ? null : response.copyBytes();
    }
}
