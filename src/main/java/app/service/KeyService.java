package app.service;

import app.callbacks.DeviceState;
import app.connection.ConnectionException;
import app.key.KeyDevice;
import app.key.KeySession;
import app.listener.PollingListener;
import app.update.UpdateException;

import callback.NamedItem;

import iseo.AppConfig;

/**
 * The key service as the key SDK calls it: the atlas session, the key connection and the
 * validation of the key against the atlas server.
 */
public interface KeyService {
    KeySession parseMessage(String atlas) throws ConnectionException;

    void sendMessage(KeySession session, String registrationCode) throws ConnectionException;

    int queryStatus(KeySession session) throws ConnectionException;

    void startPolling(KeySession session, PollingListener listener) throws ConnectionException;

    void cancelPolling() throws ConnectionException;

    KeyDevice connectKey(NamedItem item) throws ConnectionException;

    DeviceState executeAtlasRequest(KeySession session, KeyDevice device, AppConfig config) throws UpdateException, ConnectionException;
}
