/*
 * Polls the atlas server in a loop with this phone's device id and reports each encoder id and
 * autonomous-mode flag to the listener, until another thread sets stopRequested. Each failure is
 * first reported to the listener with its code and then rethrown, so the caller sees it too.
 */
package app.task;

import app.connection.ConnectionException;
import app.listener.PollingListener;
import app.parse.UnreachableException;
import app.xmlresponse.EncoderResponse;

import connector.Connector;

import device.id.AndroidIdProvider;

import platform.context.IdException;

import response.Response;

import token.AtlasClient;

import java.util.concurrent.Callable;

/**
 * Asks the atlas server every second whether a key waits at this phone's encoder, until
 * stopRequested is set. A failure ends the polling and goes to the listener.
 */
public final class PollingTask implements Callable<Void> {
    public final Connector connector;
    public final AndroidIdProvider ids;
    public final PollingListener listener;
    /**
     * Volatile so that a stop set on another thread is seen at the next check.
     */
    public volatile boolean stopRequested;

    public PollingTask(Connector connector, AndroidIdProvider ids, PollingListener listener) {
        this.connector = connector;
        this.ids = ids;
        this.listener = listener;
    }

    @Override
    public Void call() throws ConnectionException, InterruptedException {
        try {
            while (!stopRequested) {
                Response response = connector.atlasClient.send(ids.getDeviceId(), AtlasClient.POLL_ENCODER);
                if (response.code < 0) {
                    throw new ConnectionException(response.message, 4);
                }
                EncoderResponse encoder = (EncoderResponse) response.payload;
                listener.onPoll(encoder.encoderId, encoder.autonomousMode);
                // The one-second pause is ten 100 ms sleeps that check stopRequested between them,
                // so a stop ends the pause within about 100 ms instead of a full second.
                for (int i = 0; i < 10 && !stopRequested; i++) {
                    Thread.sleep(100);
                }
            }
        } catch (IdException e) {
            listener.onPollingError(3);
            throw new ConnectionException(e.getMessage(), 3);
        } catch (UnreachableException e) {
            listener.onPollingError(5);
            throw new ConnectionException(e.getMessage(), 5);
        } catch (ConnectionException e) {
            listener.onPollingError(e.errorCode);
            throw e;
        }
        return null;
    }
}
