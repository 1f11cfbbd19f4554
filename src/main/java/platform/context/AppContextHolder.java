package platform.context;

import android.app.Activity;
import android.content.Context;

/**
 * The activity that started the key SDK; the key service reads the phone's id through it.
 */
public final class AppContextHolder {
    public static volatile Activity activity;

    private AppContextHolder() {
    }

    public static Context getContext() throws IdException {
        Activity current = activity;
        if (current == null) {
            throw new IdException("the key SDK has not been started from an activity");
        }
        return current.getApplicationContext();
    }
}
