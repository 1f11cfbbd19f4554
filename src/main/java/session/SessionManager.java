/*
 * Turns payloads into RequestPairs for the session protocol. startHandshake and startRequest each
 * fix a SessionState, with caller-given ids for a handshake or constant ids for a request. Each
 * hands that state with the data to send(), which frames the data through the shared
 * PaddedFrameBuilder.
 */
package session;

import util.Checks;

import app.bytes.ByteString;

import app.frame.FrameCreationException;

import app.protocol.Id16;
import app.protocol.KeyBundle;
import app.protocol.MessageType;
import app.protocol.RequestPair;
import app.protocol.SessionState;
import app.protocol.ShortIndex;

import blocks.PaddedFrameBuilder;

import config.Settings;

/**
 * It builds frames through the frame builder and pairs each frame with its session state.
 */
public final class SessionManager {
    public final PaddedFrameBuilder frameBuilder;

    public SessionManager(final PaddedFrameBuilder frameBuilder, final Settings config) {
        this.frameBuilder = frameBuilder;
    }

    /**
     * sessionId becomes the Id16 sid, and rid is passed through unchanged.
     */
    public final RequestPair startHandshake(ShortIndex rid, int sessionId, ByteString data
    ) throws FrameCreationException{
        Checks.checkNotNull(rid);
        Checks.checkNotNull(data);
        final Id16 sid = new Id16(sessionId);
        final SessionState state =
                new SessionState(
                        false,
                        MessageType.SESSION_HANDSHAKE,
                        rid,
                        sid);
        return this.send(state, data);
    }

    public final RequestPair startRequest(ByteString data) throws FrameCreationException{

        Checks.checkNotNull(data);
        // Every request uses the same ids, ShortIndex.MIN_VALUE and Id16.ONE, so request pairs
        // differ only in their data and frame.
        final ShortIndex rid = ShortIndex.MIN_VALUE;
        final Id16 sid = Id16.ONE;
        final SessionState state =
                new SessionState(
                        false,
                        MessageType.SESSION_REQUEST,
                        rid,
                        sid);
        return this.send(state, data);
    }

    /**
     * Any RuntimeException from buildFrame is rethrown as the checked FrameCreationException, so
     * callers handle one exception type; the state is paired with the frame as given.
     */
    public final RequestPair send(SessionState state, ByteString data) throws FrameCreationException {
        Checks.checkNotNull(data);
        try {
            final KeyBundle frame = frameBuilder.buildFrame(data);
            return new RequestPair(state, frame);
        } catch (final RuntimeException ex) {
            throw new FrameCreationException(ex);
        }
    }
}
