/*
 * Implements the activity-level component. It sets the adapter fields of the select-site and
 * work-in-progress activities, and it builds Hilt's view-model factory factory from twelve fixed
 * class names and a ViewModelFactoryHelper. The two components given to the constructor are stored
 * unchanged and forwarded to each helper, which builds a ViewModelComponent from them. The
 * remaining injector callbacks have empty bodies, so those screens get nothing from this
 * component.
 */
package app.di;

import com.calnolix.networkrail.ui.select_site.SelectSiteActivity;
import com.calnolix.networkrail.ui.work_in_progress.WorkInProgressActivity;

import app.selectsite.SiteListAdapter;
import app.workinprogress.WipListAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The per-activity component. Each injection creates new adapters, and the view-model name set is
 * rebuilt on every call to getHiltInternalFactoryFactory().
 */
public final class ActivityComponentBuilder extends ActivityComponent {
    /**
     * App-level component, passed unchanged to every ViewModelFactoryHelper built here.
     */
    public final AppComponent parent;

    /**
     * Forwarded with parent to each helper; this class reads it only for that.
     */
    public final SingletonComponent singleton;

    public ActivityComponentBuilder(final AppComponent parent,
            final SingletonComponent singleton) {
        this.parent = parent;
        this.singleton = singleton;
    }

    @Override
    public void inject(final SelectSiteActivity activity) {
        // Replaces whatever adapter the field already held; this component keeps no reference to
        // it.
        activity.selectSiteAdapter = new SiteListAdapter();
    }

    @Override
    public void injectActivity(final WorkInProgressActivity activity) {
        activity.workInProgressAdapter = new WipListAdapter();
    }

    // Names of the view models that have Hilt factories.
    @Override
    public dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory() {
        // The capacity of 12 equals the number of adds below, so the list never grows.
        List<String> classNames = new ArrayList<>(12);
        // Keep these strings identical to the keys added in ViewModelComponent's
        // getHiltViewModelMap(). Both sides name the same twelve fully qualified classes.
        classNames.add("com.calnolix.networkrail.ui.alarm_check.AlarmCheckViewModel");
        classNames.add("com.calnolix.networkrail.ui.log_off_active_alarm_list.LogOffActiveAlarmListViewModel");
        classNames.add("com.calnolix.networkrail.ui.log_on_active_alarm_list.LogOnActiveAlarmListViewModel");
        classNames.add("com.calnolix.networkrail.ui.login_aux.ZalmeRioViewModel");
        classNames.add("com.calnolix.networkrail.ui.login.LoginViewModel");
        classNames.add("com.calnolix.networkrail.ui.redirect_uri_receiver.RedirectUriReceiverViewModel");
        classNames.add("com.calnolix.networkrail.ui.select_site.SelectSiteViewModel");
        classNames.add("com.calnolix.networkrail.ui.site_details.SiteDetailViewModel");
        classNames.add("com.calnolix.networkrail.ui.splash.SplashViewModel");
        classNames.add("com.calnolix.networkrail.ui.validate_key.ValidateKeyViewModel");
        classNames.add("com.calnolix.networkrail.ui.work_description.WorkDescriptionViewModel");
        classNames.add("com.calnolix.networkrail.ui.work_in_progress.WorkInProgressViewModel");
        // Chooses the set form by size: empty, singleton, or an unmodifiable HashSet copy. With
        // the twelve names above the size is 12, so the third branch always runs, and a repeated
        // name would collapse to one entry.
        Set<String> classNameSet = classNames.isEmpty() ? Collections.emptySet()
                : classNames.size() == 1 ? Collections.singleton(classNames.get(0))
                : Collections.unmodifiableSet(new HashSet<>(classNames));
        // A new helper on every call. It holds the same two components this builder
        // received.
        ViewModelFactoryHelper helper = new ViewModelFactoryHelper(this.parent,
                this.singleton);
        // Hilt's factory factory uses the name set to decide which view model classes it builds
        // through Hilt; the helper supplies the ViewModelComponent that builds them.
        return dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories_InternalFactoryFactory_Factory.newInstance(classNameSet, helper);
    }

    /**
     * This callback and the ones below have empty bodies; they inject nothing.
     */
    @Override
    public void onComponentReady() {}

    @Override
    public void inject() {}

    @Override
    public void injectLogOnActiveAlarmList() {}

    @Override
    public void injectLogin() {}

    @Override
    public void injectZalmeRio() {}

    @Override
    public void injectRedirectUriReceiver() {}

    @Override
    public void injectSiteDetail() {}

    @Override
    public void onInjected() {}

    @Override
    public void injectValidateKey() {}

    @Override
    public void injectWorkDescription() {}
}
