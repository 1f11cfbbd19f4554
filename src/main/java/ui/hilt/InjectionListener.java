package ui.hilt;

/**
 * Callback invoked after an activity's dependencies are injected.
 */
public interface InjectionListener {
    void onInjected();
}
