/*
 * Declares one blocking load that returns a SessionMessage or fails on interruption, settings,
 * request or parsing errors.
 */
package app.data.source;

import app.protocol.SessionMessage;

import remote.ParsingException;
import remote.RequestException;
import remote.SettingsException;

public interface ResultSource {
    SessionMessage load() throws InterruptedException, SettingsException, RequestException, ParsingException;
}
