package app.alarmcheck;

/**
 * The component returned by generatedComponent() must implement this, or the cast in HiltInjectCallback fails.
 */
public interface InjectionCallback {
    void onComponentReady();
}
