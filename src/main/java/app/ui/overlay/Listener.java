package app.ui.overlay;

/**
 * Callbacks for an overlay: start, stop and each StyledIcon result.
 */
public interface Listener {
    void onResult(StyledIcon styledIcon);

    void onStart();

    void onStop();
}
