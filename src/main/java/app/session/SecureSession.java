/*
 * Encrypts data payloads over an active cipher session and its request channel, stamping each
 * payload with a 16-bit counter. At creation, the constructor decides whether the counter may wrap
 * and records the peer key size as the overhead. encrypt, nextCounter and isWritable all
 * synchronize on the instance, so counter updates happen one at a time. If the counter runs out
 * without permission to wrap, the shared CipherSession is deactivated.
 */
package app.session;

import app.bytes.ByteString;
import app.channel.ChannelConfig;
import app.error.ChannelException;
import app.frame.FrameCreationException;
import app.net.RequestChannel;
import app.protocol.Id16;
import app.protocol.MessageType;
import app.protocol.RequestPair;
import app.protocol.SessionState;
import app.protocol.ShortIndex;
import app.session.errors.OverflowException;
import app.session.errors.TaOverflowException;
import app.util.Checks;

import handshake.CipherSession;

import session.SessionManager;

public final class SecureSession
{
    public final Object lockObj;
    public Id16 counter;
    public final boolean wrapAllowed;
    public final int overhead;
    public final CipherSession session;
    public final RequestChannel context;

    public SecureSession(CipherSession session, RequestChannel context)
    {
        super();
        this.counter = null;
        this.session = session;
        this.context = context;
        ShortIndex sessionKey;
        try {
            session.ensureActive();
            sessionKey = session.sessionKey;
            // A session key value of 65535 allows the counter to wrap; with any other key, running
            // past 65535 ends the session.
            this.wrapAllowed = sessionKey.value == 65535;
            // the channel has to carry its config
            ((ChannelConfig) context.config).getClass();
            session.ensureActive();
            // A ChannelException from either ensureActive call becomes an
            // IllegalArgumentException, so construction fails on an inactive session.
            this.overhead = session.peerKey.size();
        }
        catch(ChannelException e)
        {
            throw new IllegalArgumentException(e);
        }
        lockObj = null;
    }

    public final synchronized RequestPair encrypt(ByteString payload)
    throws FrameCreationException, TaOverflowException
    {
        Checks.notNull(payload);
        // Empty payloads are rejected before a counter value is taken.
        if(payload.size == 0)
        {
            throw new IllegalArgumentException("empty payload not supported");
        }
        try
        {
            CipherSession session = this.session;
            session.ensureActive();
            SessionManager cipherState = session.cipherState;
            session = this.session;
            session.ensureActive();
            ShortIndex key = session.sessionKey;
            // The counter advances before send, so an id is used up even when send then throws.
            Id16 dataId = this.nextCounter();
            cipherState.getClass();
            Checks.notNull(key);
            Checks.notNull(dataId);
            SessionState sessionState = new SessionState(false, MessageType.DATA, key, dataId);
            return cipherState.send(sessionState, payload);
        }
        catch(ChannelException e)
        {
            // A ChannelException from any step above is reported as a TaOverflowException.
            throw new TaOverflowException(e);
        }
    }

    /**
     * Sequence: the first call gives 0, then 1, 2, up to 65535. After that, the counter wraps to 0
     * if wrapAllowed is set. Otherwise the session is deactivated, the peer key dropped, and
     * OverflowException thrown.
     */
    public final Id16 nextCounter()
    throws OverflowException
    {
        synchronized(this)
        {
            Id16 counterId;
            if(this.counter == null)
            {
                counterId = Id16.ZERO;
                this.counter = counterId;
            }
            else if (this.counter.value >= 65535) {
                // wrapping around is only allowed when wrapAllowed is set
                if (!this.wrapAllowed) {
                    // Marking the shared session inactive makes isWritable return false from here
                    // on.
                    synchronized (this) {
                        this.session.active = false;
                        this.session.peerKey = null;
                    }
                    throw new OverflowException();
                }
                this.counter = Id16.ZERO;
            } else {
                this.counter = new Id16(this.counter.value + 1);
            }
            counterId = this.counter;

            return counterId;
        }
    }

    public final synchronized boolean isWritable()
    {
        boolean writable;
        // Example without wrap permission: a null counter or a counter of 65534 gives true, since
        // the next value still fits. At 65535 it gives false, because nextCounter would throw.
        // With wrap permission, only session.active matters.
        if(this.session.active)
        {
            boolean canAdvance = this.wrapAllowed;
            if(!canAdvance)
            {
                canAdvance = true;
                Id16 id16 = this.counter;
                if(id16 != null)
                {
                    canAdvance = id16.value < 65535;
                }
            }
            writable = canAdvance;
        }
        else
            writable = false;

        return writable;
    }

}
