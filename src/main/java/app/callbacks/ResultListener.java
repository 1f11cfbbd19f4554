package app.callbacks;

import model.KeyValidationResult;

import connection.ConnectionException;

/**
 * Receives one outcome: a connection failure with its cause, a loaded validation result, or a
 * toggle state.
 */
public interface ResultListener {

  void onFailed(ConnectionException cause);

  void onLoaded(KeyValidationResult result);

  void onToggled(Boolean isActive);

}
