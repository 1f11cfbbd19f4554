/*
 * Member-injection contract that InjectionCallback casts the generated component to.
 */
package app.selectsite;

import com.calnolix.networkrail.ui.select_site.SelectSiteActivity;

public interface SiteInjector
{
    void inject(SelectSiteActivity selectSiteActivity);
}
