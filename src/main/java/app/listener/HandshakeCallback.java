/*
 * Marker interface that fixes Callback's type argument to KeyBundle and adds no members.
 */
package app.listener;

import app.protocol.KeyBundle;

import events.Callback;

public interface HandshakeCallback extends Callback<KeyBundle> {
}
