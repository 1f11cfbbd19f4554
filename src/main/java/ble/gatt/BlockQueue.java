/*
 * Adapts a queue of frames so it can be used as a queue of byte strings. offer wraps each
 * ByteString in a DataPacket built with the endpoints that the two shared AtomicReferences hold at
 * that moment. peek, poll, size and iteration read the underlying frame queue and hand back each
 * frame's payload. Packets built before the owner fills in the endpoints take whatever the
 * references hold at that point.
 */
package ble.gatt;

import app.bytes.ByteString;

import common.ClockHolder;

import ble.model.BleEndpoint;

import endpoint.Endpoint;

import frame.Frame;

import message.Message;

import packet.DataPacket;

import time.Clock;

import java.util.AbstractQueue;
import java.util.Iterator;
import java.util.Queue;
import java.util.concurrent.atomic.AtomicReference;

public final class BlockQueue extends AbstractQueue {
    public final Queue<Frame> frames;
    public final AtomicReference<BleEndpoint> localAddress;
    public final AtomicReference<BleEndpoint> remoteAddress;
    public final ClockHolder clockHolder;

    @Override
    public final boolean offer(Object element) {
        // Any element that is not a ByteString fails here with a ClassCastException, because the
        // queue is raw-typed.
        ByteString data = (ByteString) element;
        Endpoint remote = this.remoteAddress.get();
        Endpoint local = this.localAddress.get();
        this.clockHolder.clock.now();
        // The endpoints are read on every offer, so a later change to either reference affects
        // only packets built after it.
        DataPacket packet = new DataPacket(remote, local, data);
        return this.frames.offer(packet);
    }

    /**
     * The clock is wrapped in a ClockHolder, which offer then reaches through clockHolder.clock.
     */
    public BlockQueue(Queue<Frame> frames, Clock clock, AtomicReference<BleEndpoint> localAddress, AtomicReference<BleEndpoint> remoteAddress) {
        super();
        this.frames = frames;
        this.localAddress = localAddress;
        this.remoteAddress = remoteAddress;
        this.clockHolder = new ClockHolder(clock);
    }

    @Override
    public final Iterator<ByteString> iterator() {
        // The iterator is a live view over the frame queue; each next() casts that frame's payload
        // to ByteString.
        return new Iterator() {
            public final Iterator<Frame> frameIterator;

            {
                frameIterator = BlockQueue.this.frames.iterator();
            }

            @Override
            public final boolean hasNext() {
                return this.frameIterator.hasNext();
            }

            @Override
            public final Object next() {
                Message frame = this.frameIterator.next();
                return frame == null ? null : (ByteString) frame.payload();
            }
        };
    }

    @Override
    public final Object peek() {
        Frame frame = this.frames.peek();
        return frame == null ? null : (ByteString) frame.payload();
    }

    @Override
    public final Object poll() {
        // poll removes the head frame from the shared frame queue; on an empty queue it returns
        // null rather than throwing.
        Frame frame = this.frames.poll();
        return frame == null ? null : (ByteString) frame.payload();
    }

    @Override
    public final int size() {
        return this.frames.size();
    }
}
