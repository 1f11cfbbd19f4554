package app.di;

import app.alarmcheck.InjectionCallback;
import app.logoff.LogOffInjectable;
import app.login.LoginCallbacks;
import app.zalmerio.coroutines.ZalmeRioCallback;
import app.selectsite.SiteInjector;
import app.sitedetails.SiteDetailCallback;
import app.workinprogress.WipComponent;
import redirect.ResultCallback;
import ui.hilt.InjectionListener;
import validatekey.ValidateKeyCallback;
import workdescription.WorkDescriptionCallback;

/**
 * Gathers every per-screen injection interface, so one component type serves all activities.
 * ActivityComponentBuilder supplies the method bodies.
 */
public abstract class ActivityComponent implements InjectionCallback, LogOffInjectable, app.fenrotor.ActivityComponent, LoginCallbacks, ZalmeRioCallback, ResultCallback, SiteInjector, SiteDetailCallback, InjectionListener, ValidateKeyCallback, WorkDescriptionCallback, WipComponent, dagger.hilt.android.components.ActivityComponent, dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.ActivityEntryPoint, dagger.hilt.internal.GeneratedComponent {
}
