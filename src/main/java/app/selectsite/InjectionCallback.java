/*
 * Context-available listener that injects the activity through its generated component the first
 * time it fires. The shared injected flag turns later calls into no-ops.
 */
package app.selectsite;

import androidx.activity.contextaware.OnContextAvailableListener;
import android.content.Context;

import com.calnolix.networkrail.ui.select_site.SelectSiteActivity;

public final class InjectionCallback implements OnContextAvailableListener
{

    public InjectionCallback(final InjectableActivity base)
    {
        super();
        this.base = base;
    }

    public final InjectableActivity base;

    @Override
    public void onContextAvailable(Context context)
    {
        if (!base.injected)
        {
            // The flag is set before injecting, so a failed inject is not retried. The activity is
            // then cast to SelectSiteActivity, and any other subclass throws ClassCastException.
            base.injected = true;

            ((SiteInjector)base.generatedComponent()).inject((SelectSiteActivity)base);
        }
    }
}
