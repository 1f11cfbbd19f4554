/*
 * LogOffInjector casts the activity's component to this type and calls inject.
 */
package app.logoff;

public interface LogOffInjectable {
  void inject();
}
