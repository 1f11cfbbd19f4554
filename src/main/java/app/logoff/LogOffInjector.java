/*
 * Injects the activity through its component once a context is available. The injected flag is set
 * before inject runs, so a repeated callback does nothing.
 */
package app.logoff;

import androidx.activity.contextaware.OnContextAvailableListener;
import android.content.Context;

public final class LogOffInjector implements OnContextAvailableListener {

  public final LogOffBaseActivity base;

  public LogOffInjector(final LogOffBaseActivity base) {
    this.base = base;
  }

  @Override
  public void onContextAvailable(Context context) {
    if (!base.injected) {
      base.injected = true;
      LogOffInjectable injectable = (LogOffInjectable) base.generatedComponent();
      injectable.inject();
    }
  }
}
