package app.callbacks;

import model.alarm.AlarmRecord;

import connection.ConnectionException;

/**
 * Receives one outcome: a connection failure with its cause, a loaded alarm record, or a toggle
 * state.
 */
public interface ResultListener {

  void onFailed(ConnectionException cause);

  void onLoaded(AlarmRecord record);

  void onToggled(Boolean isActive);

}
