package device;

import client.bootstrap.SecureChannel;

import btleconfig.BtleConfig;
import ble.model.DeviceAddress;
import ble.model.MacAddress;

import app.bytes.AbstractByteString;
import app.bytes.ByteString;

import connectivity.ConnectionStatus;
import connectivity.Disconnectable;

import app.ui.overlay.Controller;
import app.ui.overlay.Presenter;

import ble.gatt.GattConnection;
import ble.gatt.GattConnection.GattWriter;

import ble.error.ConnectionException;
import ble.error.GattException;
import ble.error.StateException;
import ble.error.WriteException;

import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import util.Checks;

/**
 * SecureChannel over a plain GATT connection. transceive is one write followed by one read.
 */
public final class BtleDevice implements SecureChannel {

    public String deviceAddress;
    public Controller controller;
    /**
     * Connection from the last connect; null until connect is first called.
     */
    public Presenter gattClient;
    public final Logger LOG = Logger.getLogger("BtleV364Device");

    public BtleDevice(String deviceAddress, Controller controller) {
        this.deviceAddress = deviceAddress;
        this.controller = controller;
    }

    public BtleConfig buildConnectionConfig() {
        MacAddress mac = MacAddress.parse(deviceAddress);
        final DeviceAddress address = new DeviceAddress( 1, mac);
        BtleConfig.Builder builder = new BtleConfig.Builder();
        builder.config.device = address;
        Checks.checkNonNegative(11000);
        builder.config.connectTimeoutMillis = 11000;
        return builder.build();
    }

    @Override
    public boolean isConnected() {
        // Read once into a local so the null check and the call use the same object.
        final ConnectionStatus presenter = gattClient;
        return presenter == null ? false : presenter.isConnected();
    }

    @Override
    public boolean connect() {
        try {
            // The connection of an earlier call is released before it is replaced.
            disconnect();
            final BtleConfig config = buildConnectionConfig();
            final GattConnection connection = controller.createConnection(config);
            // Assigned before connect, so disconnect can still reach it if connect throws.
            this.gattClient = connection;
            connection.connect();
            // If the connection does not report connected after connect returns, the method falls
            // through to false without an exception.
            if (gattClient.isConnected()) {
                // Writer operations get a 5000 ms timeout, set only on a connected link.
                this.gattClient.getWriter().setTimeout(5000);
                return true;
            }

        } catch (StateException | ConnectionException | GattException se) {
            LOG.log(Level.WARNING, se.getMessage());
        }
        return false;
    }

    @Override
    public void disconnect() {
        final Disconnectable presenter = gattClient;
        if (presenter != null) {
            presenter.disconnect();
        }
    }

    @Override
    public String getAddress() {
        // Always returns null; deviceAddress is used only by buildConnectionConfig.
        return null;
    }

    @Override
    public boolean write(byte[] message) {
        ByteString data = ByteString.fromBytes(message);
        if (gattClient != null) {
            try {
                final GattWriter writer = this.gattClient.getWriter();
                // the writer only works while its connection is up
                if (!gattClient.isConnected()) {
                    throw new StateException();
                }
                try {
                    writer.send(data);
                    return true;
                } catch (StateException | WriteException e) {
                    // StateException and WriteException pass through unchanged, and any other
                    // IOException is wrapped in WriteException, so failures leave this block as
                    // one of those two types.
                    throw e;
                } catch (IOException e) {
                    throw new WriteException(e);
                }
            } catch (IOException e) {
                // The StateException from the connected check and any send failure end here, are
                // logged, and give false.
                LOG.log(Level.WARNING, e.getMessage());
            }
        }
        return false;
    }

    @Override
    public byte[] read() {
        AbstractByteString response = null;
        if (gattClient != null) {
            try {
                final GattWriter writer = gattClient.getWriter();
                // the writer only works while its connection is up
                if (!gattClient.isConnected()) {
                    throw new StateException();
                }
                try {
                    response = writer.receive();
                } catch (StateException | WriteException e) {
                    throw e;
                } catch (IOException e) {
                    throw new WriteException(e);
                }

            } catch (IOException | InterruptedException e) {
                // A failed receive, an interrupt, or a dropped link is logged and leaves response
                // null, so read returns null.
                LOG.log(Level.WARNING, e.getMessage());
            }
        }
        return response == null ? null : response.copyBytes();
    }

    @Override
    public byte[] transceive(byte[] challenge) {
        // A failed write skips the read and returns null.
        if (!write(challenge)) return null;

        // The reply is whatever the next receive returns after the write.
        return read();
    }
}
