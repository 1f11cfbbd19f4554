/*
 * A Callable that runs one of two device jobs, chosen by the constructor that built it. Mode 0
 * asks a DeviceFactory for a bootloader session by key, connects that session's secure channel and
 * returns the connected session. Mode 1 sends the device id to the Atlas client with the
 * encoder-id request and returns the reply payload. Failures surface as an UpdateException or a
 * ConnectionException that carries a numeric code.
 */
package app.task;

import bootloader.BootloaderSession;
import client.bootstrap.ClientBootstrap;
import client.bootstrap.SecureChannel;
import callbacks.BootDevice;
import app.parse.UnreachableException;
import app.connection.ConnectionException;
import device.id.AndroidIdProvider;
import connector.Connector;
import device.factory.DeviceFactory;
import platform.context.IdException;
import java.util.concurrent.Callable;
import java.util.logging.Level;
import java.util.logging.Logger;
import response.Response;
import token.AtlasClient;
import app.update.UpdateException;

public final class DeviceBootTask implements Callable {
    public final Logger logger;
    /**
     * 0 comes from the key/factory constructor and 1 from the connector/id constructor. call()
     * casts input and argument according to this value, so the pair must match the mode.
     */
    public final int mode;
    public Object input;
    public Object argument;

    public DeviceBootTask(String key, DeviceFactory factory) {
        mode = 0;
        this.logger = Logger.getLogger("ConnectBootDeviceTask");
        input = key;
        argument = factory;
    }

    public DeviceBootTask(Connector deviceClient, AndroidIdProvider idprovider) {
        this.mode = 1;
        this.logger = Logger.getLogger("EncoderIdTask");
        this.input = deviceClient;
        this.argument = idprovider;
    }

    @Override
    public final Object call() throws UpdateException, ConnectionException, IdException {
        switch (mode) {
            case 0:
                BootloaderSession bootloaderSession;
                this.logger.log(Level.INFO, "Call ConnectBootDeviceTask");
                // The factory result is cast straight to BootloaderSession, so the factory must
                // return that type for BootDevice.class or the cast throws.
                bootloaderSession = (BootloaderSession) ((DeviceFactory) argument).createDevice(
                        ClientBootstrap.instance, (String) input, "", BootDevice.class);
                if (bootloaderSession == null) {
                    throw new UpdateException("BTBootloader is null", 2);
                }
                // The session is returned only after connect() reports true; a failed connect
                // throws code 2, the same code as a missing session.
                if (!Boolean.valueOf(((SecureChannel) bootloaderSession.secureChannel).connect())) {
                    throw new UpdateException("BT Connection FAIL", 2);
                }
                return bootloaderSession;
            // Any mode other than 0 lands here, and the constructors only ever set 1.
            default:
                try {
                    this.logger.log(Level.INFO, "Call EncoderIdTask");
                    Response res = ((Connector) this.input).atlasClient.send(
                            ((AndroidIdProvider) this.argument).getDeviceId(), AtlasClient.GET_ENCODER_ID);
                    int code = res.code;
                    // Non-negative codes count as success and yield the payload; negative codes
                    // throw with the reply's own message and code 4.
                    if (code >= 0) {
                        return res.payload;
                    } else if (code < 0) {
                        throw new ConnectionException(res.message, 4);
                    } else {
                        throw new ConnectionException("V364 connection error", 4);
                    }

                } catch (UnreachableException e) {
                    // An unreachable client is reported with code 5, distinct from the code 4 used
                    // for error replies.
                    throw new ConnectionException("V364 unreachable", 5);
                }
        }
    }
}
