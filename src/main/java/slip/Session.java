/*
 * Pairs a request channel and a session factory with one GattConnection; connect, disconnect and
 * isConnected pass straight through to that link, so all connection state lives in the
 * GattConnection and a GattException from connect reaches the caller unchanged.
 */
package slip;

import base.BaseObject;

import ble.error.GattException;
import ble.gatt.GattConnection;

import request.RequestChannel;

/**
 * A BTLE-SLIP connection: SLIP frames over one GATT link, for the CSL session.
 */
public final class Session {
    public final RequestChannel channel;
    public final GattConnection link;
    public final BaseObject sessionFactory;

    public Session(RequestChannel channel, GattConnection link, BaseObject sessionFactory) {
        this.channel = channel;
        this.link = link;
        this.sessionFactory = sessionFactory;
    }

    public void connect() throws GattException {
        link.connect();
    }

    public void disconnect() {
        link.disconnect();
    }

    public boolean isConnected() {
        return link.isConnected();
    }
}
