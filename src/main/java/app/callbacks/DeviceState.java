/*
 * Exposes a device's name, battery level holder, level and update-available flag.
 */
package app.callbacks;

import app.util.holder.IntHolder;

public interface DeviceState {
  String getName();

  IntHolder getBatteryLevel();

  int getLevel();

  Boolean isUpdateAvailable();
}
