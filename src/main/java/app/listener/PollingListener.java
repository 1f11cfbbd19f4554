package app.listener;

/**
 * Hears what the atlas server says while it is polled for this phone's encoder.
 */
public interface PollingListener {
    void onPoll(int encoderId, boolean keyAvailable);

    void onPollingError(int errorCode);
}
