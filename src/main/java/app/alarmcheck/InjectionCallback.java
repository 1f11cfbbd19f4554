package app.alarmcheck;

/**
 * The component returned by a() must implement this, or the cast in HiltInjectCallback fails.
 */
public interface InjectionCallback {
    void onComponentReady();
}
