/*
 * Marker interface that adds no members to the raw Callback type.
 */
package app.listener;

import events.Callback;

public interface ConnectionCallback extends Callback {
}
