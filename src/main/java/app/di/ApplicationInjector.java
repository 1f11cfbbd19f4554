/*
 * Declares the single call that injects a MainApplication instance.
 */
package app.di;

import com.calnolix.networkrail.app.MainApplication;

public interface ApplicationInjector {
    void injectApplication(MainApplication application);
}
