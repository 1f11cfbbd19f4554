package app.handshake;

import app.bytes.ByteString;
import app.frame.FrameCreationException;
import app.protocol.FrameHeader;
import app.protocol.Id16;
import app.protocol.MessageType;
import app.protocol.RequestPair;
import app.protocol.ShortIndex;
import app.value.Envelope;
import app.value.Wrapper;

import buffers.WriteBuffer;

import transport.session.RequestCallback;

import channel.Receiver;
import channel.Sender;

import common.Checks;

import encoders.MessageEncoder;

import exceptions.EncodingException;
import exceptions.FrameBuildException;
import exceptions.ReceiveFailedException;
import exceptions.RemoteErrorException;
import exceptions.SendFailedException;

import logging.AppLogger;
import logging.AppLoggerFactory;

import receivers.BaseReceiver;

import requests.RequestChannel;

import serialization.SerializationException;

import service.ServiceContext;

import session.SessionManager;
import session.transport.ChannelState;
import session.transport.RequestSender;
import session.transport.ResponseReceiver;

import settings.ClientSettings;

/**
 * Tool for creating session handshakes.
 */
public final class SessionHandshaker {
    public static final AppLogger LOG = AppLoggerFactory.forClass(SessionHandshaker.class);

    public final ChannelState transport;
    public final RequestChannel sessionHolder;
    public final SessionManager codec;

    public SessionHandshaker(ChannelState transport, RequestChannel sessionHolder, SessionManager codec) {
        Checks.checkNotNull(codec);
        this.transport = transport;
        this.sessionHolder = sessionHolder;
        this.codec = codec;
    }

    /**
     * Parses a session handshake response frame into an envelope.
     * @throws IllegalArgumentException if the frame is not a handshake response
     */
    public static Envelope parseHandshakeFrame(RequestPair frame) {
        // Any RuntimeException raised while reading the frame, including the type mismatch, comes
        // out as the cause of "invalid SHS frame".
        final Envelope env;
        try {
            final FrameHeader header = frame.first;
            if (!MessageType.SESSION_HANDSHAKE.equals(header.type)) {
                throw new IllegalArgumentException("frame type mismatch");
            }
            env = new Envelope(header.shortIndex, header.dataId.value, frame.second.value);
        } catch (RuntimeException err) {
            throw new IllegalArgumentException("invalid SHS frame", err);
        }
        // a response carries an odd index
        if ((env.index % 2 != 0) == false) {
            throw new IllegalArgumentException("invalid SHS frame: no response");
        }
        return env;
    }

    /**
     * Creates a handshake request/response pair frame from a given Session Envelope.
     * @param request client-side session envelope, its index must be even
     * @return a RequestPair frame from a SHS envelope
     * @throws IllegalArgumentException if the envelope's index is odd
     * @throws FrameBuildException if the frame cannot be created
     */
    public RequestPair buildShsFrame(Envelope request) throws FrameBuildException {
        int index = request.index;
        // The even index of a request leaves index + 1 free for the odd response.
        if (index % 2 != 0) {
            throw new IllegalArgumentException("got invalid SHS: " + request);
        }
        try {
            return codec.startHandshake(request.content, index, request.meta);
        } catch (FrameCreationException | RuntimeException err) {
            throw new FrameBuildException("failed to create SHS frame ", err);
        }
    }

    /**
     * Encodes a given message and creates a SessionManager request-response pair.
     * @throws FrameBuildException if the frame cannot be created
     * @throws EncodingException if the message cannot be encoded
     */
    public RequestPair buildShrFrame(Wrapper message) throws FrameBuildException, EncodingException {
        // The serializer must be a MessageEncoder. A ClassCastException from that cast also
        // becomes an EncodingException.
        final RequestCallback serializer = ((ServiceContext) sessionHolder.owner).runtime.serializer;
        final ByteString payload;
        try {
            final MessageEncoder encoder = (MessageEncoder) serializer;
            Checks.checkNotNull(message);
            byte[] bytes;
            try {
                final WriteBuffer buffer = encoder.newBuffer();
                encoder.encode(message, buffer);
                bytes = buffer.toByteArray();
            } catch (RuntimeException err) {
                throw new SerializationException("internal error", err);
            }
            payload = ByteString.fromBytes(bytes);
        } catch (SerializationException | RuntimeException err) {
            throw new EncodingException("failed to encode SHR", err);
        }
        // with the wrapped payload, we can now create and encode the SHR frame
        try {
            // Encoding has finished by this point, so only frame creation can raise
            // FrameBuildException here.
            return codec.startRequest(payload);
        } catch (FrameCreationException | RuntimeException err) {
            throw new FrameBuildException("failed to create SHR frame ", err);
        }
    }

    /**
     * Configures the receiver part to listen to the correct type of response frames.
     */
    public Receiver configureFrame(ShortIndex index, Id16 dataID) {
        final MessageType type = MessageType.SESSION_HANDSHAKE;
        // The same receiver object must be both a BaseReceiver and a ResponseReceiver, because it
        // is cast to each.
        final Receiver receiver = this.transport.receiver;
        final ClientSettings settings = (ClientSettings) sessionHolder.settings;
        final int responseTimeout = settings.responseTimeout;
        final BaseReceiver baseReceiver = (BaseReceiver) receiver;
        // Each setting is checked just before it is stored on the receiver.
        Checks.checkTimeout(responseTimeout);
        baseReceiver.responseTimeout = responseTimeout;
        final int retryCount = settings.retryCount;
        final ResponseReceiver responseReceiver = (ResponseReceiver) receiver;
        Checks.checkRetryCount(retryCount);
        responseReceiver.retryCount = retryCount;
        // The type, index and data id set here are the values the next receive() uses to match a
        // response.
        baseReceiver.responseType = type;
        baseReceiver.responseIndex = index;
        baseReceiver.responseDataId = dataID;
        return receiver;
    }

    /**
     * Sends a session handshake for the given envelope and parses the response.
     * @return The envelope of the handshake response.
     * @throws RemoteErrorException if the remote side reports an error
     */
    public Envelope createSessionHandshake(Envelope request) throws FrameBuildException, SendFailedException, ReceiveFailedException, RemoteErrorException, EncodingException {
        final Envelope outcome;
        // Only RemoteErrorException is caught here. It is logged with its code and rethrown
        // unchanged. All other exceptions pass through without logging.
        try {
            final Sender sender = this.transport.sender;
            final int requestID = request.index;
            LOG.debug(requestID, "creating session handshake - {}");

            // Create the handshake frame as a request pair.
            final RequestPair reqPair = buildShsFrame(request);
            // The response data id is the request index plus one, so 6 expects 7. An even index is
            // at most Integer.MAX_VALUE - 1, so adding one cannot overflow.
            final Id16 responseDataID = new Id16(requestID + 1);
            // The receiver is set up before the request is sent, so its expectations are already
            // in place when receive() is called.
            final Receiver receiver = configureFrame(request.content, responseDataID);

            // Send, wait for a response, then parse the response frame into an envelope.
            ((RequestSender) sender).sendRequest(reqPair);
            LOG.debug(reqPair, "sent: {}");
            final RequestPair responsePair = ((ResponseReceiver) receiver).receive();
            LOG.debug(responsePair, "recv: {}");

            outcome = parseHandshakeFrame(responsePair);
        } catch (RemoteErrorException err) {
            LOG.warn(err.errorCode, "SHS failed with remote error - {}");
            throw err;
        }

        return outcome;
    }

    /**
     * Sends a session request for the given payload and parses the handshake response.
     * @return The envelope of the handshake response.
     * @throws RemoteErrorException if the remote side reports an error
     */
    public Envelope createSessionRequest(Wrapper payload) throws FrameBuildException, SendFailedException, ReceiveFailedException, RemoteErrorException, EncodingException {
        // A null payload is rejected before any frame is built or sent.
        Checks.checkNotNull(payload);
        final Envelope outcome;
        try {
            final Sender sender = this.transport.sender;
            LOG.debug(payload, "creating session request - {}");

            // Create the request frame as a pair. Configure receiver + send request.
            final RequestPair reqPair = buildShrFrame(payload);
            // No response index is expected here. The response must reuse the data id of the frame
            // that was just built.
            final Receiver receiver = configureFrame(null, reqPair.first.dataId);
            LOG.debug(reqPair, "sending: {}");
            ((RequestSender) sender).sendRequest(reqPair);

            // Wait for a response, then parse the response frame into an envelope.
            final RequestPair responsePair = ((ResponseReceiver) receiver).receive();
            LOG.debug(responsePair, "received: {}");
            outcome = parseHandshakeFrame(responsePair);
        } catch (RemoteErrorException err) {
            LOG.warn(err.errorCode, "SHR failed with remote error - {}");
            throw err;
        }
        return outcome;
    }
}
