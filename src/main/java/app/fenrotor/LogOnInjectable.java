package app.fenrotor;

/**
 * The activity component's injection of the log-on alarm list screen (app/di/ActivityComponentBuilder).
 */
public interface LogOnInjectable {
    void injectLogOnActiveAlarmList();
}
