/*
 * Abstract activity-level component type that joins the per-screen injector interfaces with Hilt's
 * activity component, view-model factory entry point and generated-component marker.
 * ActivityComponentBuilder extends it and supplies every method these interfaces declare.
 */
package app.di;

import app.alarmcheck.InjectionCallback;
import app.logoff.LogOffInjectable;
import app.login.LoginInjector;
import app.zalmerio.coroutines.ZalmeRioInjector;
import app.selectsite.SiteInjector;
import app.sitedetails.SiteDetailInjector;
import app.workinprogress.WipComponent;
import redirect.RedirectUriReceiverInjector;
import ui.hilt.InjectionListener;
import validatekey.ValidateKeyInjector;
import workdescription.WorkDescriptionCallback;

public abstract class ActivityComponent implements InjectionCallback, LogOffInjectable, app.fenrotor.LogOnInjectable, LoginInjector, ZalmeRioInjector, RedirectUriReceiverInjector, SiteInjector, SiteDetailInjector, InjectionListener, ValidateKeyInjector, WorkDescriptionCallback, WipComponent, dagger.hilt.android.components.ActivityComponent, dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.ActivityEntryPoint, dagger.hilt.internal.GeneratedComponent {
}
