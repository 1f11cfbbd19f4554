/*
 * Opens the frame transport for a connection that is a Presenter, taking its writer and capping
 * how large the writer's GrowableBuffer sink may grow before returning it.
 */
package ble.connection;

import util.Checks;

import app.ui.overlay.Presenter;

import base.BaseObject;

import ble.error.StateException;

import channel.stream.AbstractFrameTransport;

import frame.escape.GrowableBuffer;

import request.RequestChannel;

import transport.Connection;

public final class BtleSessionFactory extends BaseObject {
    public final AbstractFrameTransport openSession(final RequestChannel parent,
            final Connection connection) throws StateException {
        Checks.checkNotNull(parent);
        Checks.checkNotNull(connection);

        // Any other Connection type is rejected with IllegalArgumentException naming its class.
        if (!(connection instanceof Presenter)) {
            throw new IllegalArgumentException("unsupported connection: " + connection.getClass().toString());
        }

        // The writer's sink must be a GrowableBuffer, otherwise the cast below throws
        // ClassCastException.
        final AbstractFrameTransport transport = ((Presenter) connection).getWriter();

        // cap the total size of the response buffer
        final GrowableBuffer buffer = (GrowableBuffer) transport.sink;
        Checks.checkSize(131070);
        buffer.maxSize = 131070;
        return transport;
    }

    public BtleSessionFactory() {
        super(5);
    }
}
