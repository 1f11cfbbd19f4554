package app.service;

import app.callbacks.DeviceState;
import app.connection.ConnectionException;
import app.key.KeyDevice;
import app.key.KeySession;
import app.listener.PollingListener;
import app.update.UpdateException;

import callback.NamedItem;

import iseo.FirmwareUpdateListener;

/**
 * The key service as the key SDK calls it: the atlas session, the key connection and the
 * validation of the key against the atlas server.
 */
public interface KeyService {
    KeySession openSession(String atlas) throws ConnectionException;

    void enrollDevice(KeySession session, String registrationCode) throws ConnectionException;

    int getEncoderId(KeySession session) throws ConnectionException;

    void startPolling(KeySession session, PollingListener listener) throws ConnectionException;

    void cancelPolling() throws ConnectionException;

    KeyDevice connectKey(NamedItem item) throws ConnectionException;

    DeviceState executeAtlasRequest(KeySession session, KeyDevice device, FirmwareUpdateListener listener) throws UpdateException, ConnectionException;
}
