/*
 * Turns a stream of byte chunks into delimited frames and sends outgoing frames in the same
 * escaped form. Receiving pulls chunks from the caller-supplied queue into a 1024-byte read
 * window, splitting oversized chunks so their tails wait in a side queue. It feeds the window byte
 * by byte into a state machine held on the GrowableBuffer sink, which collects the unescaped
 * payload until a closing 0xC0. Sending escapes the payload with the EscapeEncoder and hands the
 * result to the subclass's writeBytes. The read window, its position and limit, and the side queue
 * all persist between calls, so a frame may continue in the next call.
 */
package channel.stream;

import app.bytes.AbstractByteString;
import app.bytes.ByteString;

import ble.error.StateException;
import ble.error.WriteException;

import common.ClockHolder;

import frame.escape.EscapeEncoder;
import frame.escape.GrowableBuffer;
import frame.sink.ByteSink;

import java.io.IOException;
import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import state.names.StateNames;
import state.util.StateUtil;

import time.TimeoutReader;

import transport.FrameTransport;

import util.Checks;

public abstract class AbstractFrameTransport implements FrameTransport {
    public final ClockHolder clockHolder;
    public final ByteSink sink;
    public final EscapeEncoder encoder;
    /**
     * Chunks produced elsewhere; it is the concurrent queue given to the constructor, so other
     * threads can add to it while frames are read.
     */
    public final Queue<ByteString> incoming;
    public final byte[] readBuffer;
    /**
     * Leftover tails of chunks longer than readBuffer; these are consumed before the shared queue
     * so byte order is kept.
     */
    public final ArrayDeque<ByteString> pending;
    public TimeoutReader timeout;
    /**
     * readPos and readLimit mark the unread part of readBuffer and carry over between readFrame
     * calls, so bytes after one frame's delimiter start the next frame.
     */
    public int readPos = 0;
    public int readLimit = 0;

    public AbstractFrameTransport(ConcurrentLinkedQueue<ByteString> queue, ClockHolder clockHolder) {
        GrowableBuffer growableBuffer = new GrowableBuffer();
        EscapeEncoder escapeEncoder = new EscapeEncoder();
        Checks.checkNotNull(clockHolder);
        // The capacity is checked as 1024 here, the same size readBuffer gets below.
        Checks.checkCapacity(1024);
        this.clockHolder = clockHolder;
        this.timeout = new TimeoutReader(clockHolder.clock, 0L);
        this.sink = growableBuffer;
        this.encoder = escapeEncoder;
        this.readBuffer = new byte[1024];
        this.pending = new ArrayDeque<>();
        this.incoming = queue;
    }

    // Unescapes incoming bytes into the sink until a non-empty frame is complete; false on timeout.
    public final boolean readFrame() throws IOException, InterruptedException {
        // Start each frame with an empty payload and the idle state; the cast holds because the
        // constructor always installs a GrowableBuffer.
        GrowableBuffer growableBuffer = (GrowableBuffer) this.sink;
        if (growableBuffer.size != 0) {
            growableBuffer.size = 0;
        }
        growableBuffer.state = 1;
        // Restarting the clock here gives each frame its own full timeout window, not one shared
        // across calls.
        this.timeout.startTime = this.timeout.clock.now();
        boolean reading = true;
        while (reading) {
            // Refill only when every byte in the window has been consumed.
            if (this.readPos >= this.readLimit) {
                if (!this.timeout.isExpired()) {
                    this.readPos = 0;
                    byte[] buffer = this.readBuffer;
                    // Pending tails go first; a 1500-byte chunk, for example, fills all 1024 bytes
                    // now and its last 476 bytes are queued in pending for the next refill.
                    ByteString chunk = this.pending.isEmpty() ? this.incoming.poll() : this.pending.poll();
                    int filled = 0;
                    if (chunk != null) {
                        int length = chunk.length;
                        if (length > buffer.length) {
                            int headLength = buffer.length;
                            Checks.checkOffset(0);
                            Checks.checkOffset(0);
                            Checks.checkOffset(headLength);
                            System.arraycopy(chunk.bytes, 0, buffer, 0, headLength);
                            filled = buffer.length;
                            int tailStart = buffer.length;
                            int tailLength = length - tailStart;
                            Checks.checkOffset(tailStart);
                            Checks.checkOffset(tailLength);
                            byte[] tail;
                            if (tailLength == 0) {
                                tail = AbstractByteString.EMPTY;
                            } else {
                                tail = new byte[tailLength];
                                Checks.checkOffset(tailStart);
                                Checks.checkOffset(0);
                                Checks.checkOffset(tailLength);
                                System.arraycopy(chunk.bytes, tailStart, tail, 0, tailLength);
                            }
                            this.pending.add(ByteString.fromBytes(tail));
                        } else {
                            int chunkLength = chunk.length;
                            int capacity = buffer.length;
                            Checks.checkOffset(0);
                            // Here the chunk fits, so the whole chunk is copied; the min keeps the
                            // copy within the buffer.
                            System.arraycopy(chunk.bytes, 0, buffer, 0, Math.min(capacity - 0, chunkLength));
                            filled = length;
                        }
                    }
                    this.readLimit = filled;
                    // Nothing arrived, so pause 1 ms before polling again instead of spinning
                    // until the timeout.
                    if (this.readPos >= filled) {
                        Thread.sleep(1L);
                    }
                } else {
                    // On timeout, bytes collected so far are dropped when the next call clears the
                    // sink.
                    return false;
                }
            } else {
                byte b = this.readBuffer[this.readPos];
                // Each byte is dispatched on the ordinal of the sink's state: 0xC0 ends a frame,
                // 0xDB starts an escape, and other bytes are appended.
                int state = StateUtil.ordinal(growableBuffer.state);
                boolean emptyFrame = false;
                if (state == 0 || state == 1) {
                    if (b == -64) {
                        growableBuffer.state = 5;
                    } else if (b == -37) {
                        growableBuffer.state = 3;
                    } else {
                        growableBuffer.write(b);
                        growableBuffer.state = 2;
                    }
                } else if (state != 2) {
                    if (state == 3) {
                        if (b == -64) {
                            growableBuffer.state = 5;
                        }
                    } else if (state != 4) {
                        throw new IOException("unexpected state: " + StateNames.nameOf(growableBuffer.state));
                    }
                } else if (b == -36) {
                    growableBuffer.write((byte) -64);
                    growableBuffer.state = 2;
                } else if (b != -35) {
                    growableBuffer.state = 4;
                    if (growableBuffer.size != 0) {
                        growableBuffer.size = 0;
                    }
                } else {
                    growableBuffer.write((byte) -37);
                    growableBuffer.state = 2;
                }
                // A delimiter with no payload, as between two adjacent 0xC0 bytes, resets to idle
                // and keeps reading; a non-empty frame ends the loop.
                if (StateUtil.equal(5, growableBuffer.state)) {
                    if (growableBuffer.size == 0) {
                        growableBuffer.state = 1;
                        emptyFrame = true;
                    }
                    reading = emptyFrame;
                }
                // The position advances past the delimiter too, so the next call starts on the
                // following byte.
                this.readPos++;
            }
        }
        return true;
    }

    /**
     * Replaces the timeout reader; later readFrame calls use the new limit.
     */
    public final void setTimeout(int millis) {
        this.timeout = new TimeoutReader(this.clockHolder.clock, millis);
    }

    /**
     * Returns null on timeout, otherwise a copy of the sink's first size bytes so that reusing the
     * sink cannot change the result; runtime failures surface as IOException.
     */
    public final ByteString receive() throws IOException, InterruptedException {
        try {
            if (!readFrame()) {
                return null;
            }
            int size = ((GrowableBuffer) this.sink).size;
            return size <= 0 ? ByteString.EMPTY_INSTANCE : ByteString.fromBytes(Arrays.copyOf(((GrowableBuffer) this.sink).buffer, size));
        } catch (RuntimeException e) {
            throw new IOException("failed to receive data", e);
        }
    }

    /**
     * A null payload is rejected; encoding and writing errors of runtime type are wrapped as
     * IOException.
     */
    public final void send(ByteString byteString) throws IOException {
        Checks.checkNotNull(byteString);
        try {
            writeBytes(this.encoder.encode(byteString));
        } catch (RuntimeException e) {
            throw new IOException("send error", e);
        }
    }

    /**
     * Subclasses deliver one fully escaped frame, delimiters included.
     */
    public abstract void writeBytes(byte[] data) throws StateException, WriteException;
}
