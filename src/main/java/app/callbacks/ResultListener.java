package app.callbacks;

import model.KeyValidationResult;

import connection.ConnectionException;

/**
 * Receives one outcome: a connection failure with its cause, a loaded alarm record, or a toggle
 * state.
 */
public interface ResultListener {

  void onFailed(ConnectionException cause);

  void onLoaded(KeyValidationResult record);

  void onToggled(Boolean isActive);

}
