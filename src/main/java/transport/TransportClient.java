/*
 * Exchanges SessionMessage values over a frame transport: send encodes a message with the codec
 * and writes the bytes, and load reads one frame and decodes it. Both check that the
 * GattConnection behind the channel is connected before transport I/O, and both log either the
 * data or its length. Every failure is converted: coding errors become DecodeException or
 * EncodeException, a broken pipe becomes DisconnectedException, and other I/O and runtime errors
 * become LinkException.
 */
package transport;

import app.bytes.ByteString;
import app.data.source.ResultSource;
import app.protocol.SessionMessage;

import ble.error.StateException;
import ble.error.WriteException;
import ble.gatt.GattConnection;

import buffer.ByteWriter;

import channel.stream.AbstractFrameTransport;

import coding.CodingException;

import failure.DecodeException;
import failure.DisconnectedException;
import failure.EncodeException;
import failure.LinkException;

import fg.b_2;
import fg.c_2;

import frames.FrameTransport;

import io.errors.BrokenPipeException;

import java.io.IOException;

import serial.MessageCodec;

import util.Checks;

public final class TransportClient implements ResultSource {
    public static final b_2 LOG = c_2.b(TransportClient.class);
    public final MessageCodec codec;
    public final FrameTransport frameTransport;

    /**
     * Both collaborators are required and are stored as given.
     */
    public TransportClient(MessageCodec messageCodec, FrameTransport frameTransport) {
        Checks.checkNotNull(messageCodec);
        Checks.checkNotNull(frameTransport);
        this.codec = messageCodec;
        this.frameTransport = frameTransport;
    }

    /**
     * Returns null, not a message, when the transport yields null or an empty frame, so callers
     * must treat null as no data.
     */
    @Override
    public final SessionMessage load() throws InterruptedException, DisconnectedException, LinkException, DecodeException {
        try {
            // The transport must be a GattConnection.FrameChannel. Any other type fails the cast,
            // and the RuntimeException handler reports that as LinkException.
            AbstractFrameTransport transport = (AbstractFrameTransport) this.frameTransport;
            if (!((GattConnection.FrameChannel) transport).this$0.isConnected()) {
                throw new StateException();
            }
            ByteString received;
            try {
                received = transport.receive();
            } catch (StateException | WriteException e) {
                // StateException and WriteException pass through unchanged. Any other IOException
                // from receive is wrapped in WriteException before it reaches the outer handlers.
                throw e;
            } catch (IOException e) {
                throw new WriteException(e);
            }
            if (received == null || received.length == 0) {
                return null;
            }
            b_2 log = LOG;
            // m() is tested first, so when it holds, the full data is logged and the length-only
            // line is skipped.
            if (log.m()) {
                log.g(received, "received: {}");
            } else if (log.d()) {
                log.g(received.length, "received {} bytes");
            }
            return (SessionMessage) this.codec.decode(received);
        } catch (CodingException e) {
            throw new DecodeException(e);
        } catch (BrokenPipeException e2) {
            throw new DisconnectedException(e2);
        } catch (IOException e3) {
            throw new LinkException(e3);
        } catch (RuntimeException e4) {
            // Any RuntimeException is reported as LinkException wrapping an IOException. This
            // includes a ClassCastException from the transport casts.
            throw new LinkException(new IOException("internal error", e4));
        }
    }

    public final void send(SessionMessage sessionMessage) throws DisconnectedException, LinkException, EncodeException {
        try {
            byte[] bytes;
            try {
                ByteWriter writer = codec.newWriter();
                codec.write(sessionMessage, writer);
                bytes = writer.toByteArray();
            } catch (RuntimeException e) {
                // Runtime failures inside the codec become CodingException, so the outer handler
                // reports them as EncodeException rather than LinkException.
                throw new CodingException("internal error", e);
            }
            ByteString data = ByteString.fromBytes(bytes);
            b_2 log = LOG;
            if (log.m()) {
                log.g(data, "sending: {}");
            } else if (log.d()) {
                log.g(data.length, "sending {} bytes");
            }
            // The connection is checked only after encoding and logging, so a disconnected link
            // still encodes and logs the message before it fails.
            AbstractFrameTransport transport = (AbstractFrameTransport) this.frameTransport;
            if (!((GattConnection.FrameChannel) transport).this$0.isConnected()) {
                throw new StateException();
            }
            try {
                transport.send(data);
            } catch (StateException | WriteException e) {
                throw e;
            } catch (IOException e) {
                throw new WriteException(e);
            }
        } catch (CodingException e) {
            throw new EncodeException(e);
        } catch (BrokenPipeException e2) {
            throw new DisconnectedException(e2);
        } catch (IOException e3) {
            throw new LinkException(e3);
        } catch (RuntimeException e4) {
            throw new LinkException(new IOException("internal error", e4));
        }
    }

    /**
     * Only sets the transport timeout to millis. Nothing is sent.
     */
    public final void setTimeout(int millis) {
        ((AbstractFrameTransport) this.frameTransport).setTimeout(millis);
    }
}
