package app.task;

import app.connection.ConnectionException;
import app.parse.UnreachableException;

import connector.Connector;

import device.id.AndroidIdProvider;

import platform.context.IdException;

import response.Response;

import token.AtlasClient;

import java.util.concurrent.Callable;

/**
 * Enrols this phone with the atlas server, with the registration code when there is one. The
 * server's result -13 (invalid code) and -14 (already enrolled) keep their codes; any other
 * failure is an enrolment error (6).
 */
public final class SendTask implements Callable<Void> {
    public final Connector connector;
    public final AndroidIdProvider ids;
    public final String registrationCode;

    public SendTask(Connector connector, AndroidIdProvider ids, String registrationCode) {
        this.connector = connector;
        this.ids = ids;
        this.registrationCode = registrationCode;
    }

    @Override
    public Void call() throws ConnectionException {
        Response response;
        try {
            String code = registrationCode == null ? "" : "<urn:registrationCode>" + registrationCode + "</urn:registrationCode>";
            response = connector.atlasClient.send("<urn:deviceId>" + ids.getDeviceId() + "</urn:deviceId>" + code, AtlasClient.ENROLL_DEVICE);
        } catch (IdException e) {
            throw new ConnectionException(e.getMessage(), 3);
        } catch (UnreachableException e) {
            throw new ConnectionException(e.getMessage(), 5);
        }
        if (response.code < 0) {
            throw new ConnectionException(response.message, response.code == -13 || response.code == -14 ? -response.code : 6);
        }
        return null;
    }
}
