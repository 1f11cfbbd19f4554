/*
 * Runs one key validation. It waits for the key's answer, sends the device id and that answer to
 * the atlas server, writes any data the server returns back to the key, and packs the reply into a
 * KeyValidationResult. Each failure surfaces as a ConnectionException whose code tells where it
 * failed.
 */
package app.task;

import app.callbacks.DeviceState;
import app.connection.ConnectionException;
import app.keydevice.F9000KeyDevice;
import app.parse.UnreachableException;
import app.util.holder.FirmwareFile;
import app.util.holder.IntHolder;
import app.xmlresponse.KeyInfoResponse;

import connector.Connector;

import device.id.AndroidIdProvider;

import model.KeyValidationResult;

import platform.context.IdException;

import response.Response;

import token.AtlasClient;

import java.util.concurrent.Callable;

/**
 * Validates a key against the atlas server: reads the key's data, hands it to the server, writes
 * what the server sends back to the key, and returns the outcome. Its level is the server's
 * result (0 for a valid key, 6 when the key needs new firmware).
 */
public final class AtlasTask implements Callable<DeviceState> {
    public final F9000KeyDevice device;
    public final Connector connector;
    public final AndroidIdProvider ids;

    public AtlasTask(F9000KeyDevice device, Connector connector, AndroidIdProvider ids) {
        this.device = device;
        this.connector = connector;
        this.ids = ids;
    }

    @Override
    public DeviceState call() throws ConnectionException {
        // If the key gives no answer, the server is never called and the code is 8.
        if (!device.pollResponse()) {
            throw new ConnectionException("The key did not answer", 8);
        }
        Response response;
        try {
            // The body is two XML elements: the device id, then the key's data as device.response
            // holds it.
            response = connector.atlasClient.send("<urn:deviceId>" + ids.getDeviceId() + "</urn:deviceId><urn:keyData>"
                    + device.response + "</urn:keyData>", AtlasClient.VALIDATE_KEY);
        } catch (IdException e) {
            // A device id that cannot be read becomes code 3, and an unreachable server becomes
            // code 5.
            throw new ConnectionException(e.getMessage(), 3);
        } catch (UnreachableException e) {
            throw new ConnectionException(e.getMessage(), 5);
        }
        // Only a negative server code fails, with code 4 and the server's message; 0, 6 and any
        // other non-negative code return a result carrying that code.
        if (response.code < 0) {
            throw new ConnectionException(response.message, 4);
        }
        KeyInfoResponse info = (KeyInfoResponse) response.payload;
        // Data goes back to the key only when the server sent some; null or empty skips the write.
        if (info.requestData != null && !info.requestData.isEmpty()) {
            device.sendData(info.requestData);
        }
        KeyValidationResult result = new KeyValidationResult();
        result.keySerialNumber = info.keySerialNumber;
        result.batteryLevel = new IntHolder(info.batteryLevel);
        result.resultCode = response.code;
        // newFirmware only tells whether a version was named; the firmware file is built only when
        // the server sent its data and checksum.
        result.newFirmware = info.newFirmwareVersion != null;
        result.firmware = info.dataPayload == null ? null : new FirmwareFile(info.dataPayload.data, info.dataPayload.md5);
        return result;
    }
}
