package app.selectsite;

import app.activity.ActivityCallback;

import com.calnolix.networkrail.ui.select_site.SelectSiteActivity;

public final class InjectionCallback implements ActivityCallback
{

    public InjectionCallback(final InjectableActivity base)
    {
        super();
        this.base = base;
    }

    public final InjectableActivity base;

    @Override
    public void onActivityReady()
    {
        final InjectableActivity base = this.base;
        // The flag makes injection run at most once, even if the activity becomes ready again.
        if (!base.injected)
        {
            base.injected = true;

            ((SiteInjector)base.a()).inject((SelectSiteActivity)base);
        }
    }
}
