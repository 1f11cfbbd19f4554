/*
 * Builds each of the twelve view models on demand from app-level providers and newly created
 * mappers and use cases. The constructor gives every view model a SwitchingProvider that holds the
 * app component, this component and a numeric id. getHiltViewModelMap publishes those providers
 * under the view models' class names, and SwitchingProvider.get switches on the id to construct
 * the view model with its dependencies. Static helper methods assemble the use cases that several
 * view models need, and errorResponseMapper builds a new mapper on each call, so two get calls
 * never share a use case or an error mapper.
 */
package app.di;

import androidx.lifecycle.ViewModel;

import com.calnolix.networkrail.ui.alarm_check.AlarmCheckViewModel;
import com.calnolix.networkrail.ui.log_off_active_alarm_list.LogOffActiveAlarmListViewModel;
import com.calnolix.networkrail.ui.log_on_active_alarm_list.LogOnActiveAlarmListViewModel;
import com.calnolix.networkrail.ui.login.LoginViewModel;
import com.calnolix.networkrail.ui.login_aux.ZalmeRioViewModel;
import com.calnolix.networkrail.ui.redirect_uri_receiver.RedirectUriReceiverViewModel;
import com.calnolix.networkrail.ui.select_site.SelectSiteViewModel;
import com.calnolix.networkrail.ui.site_details.SiteDetailViewModel;
import com.calnolix.networkrail.ui.splash.SplashViewModel;
import com.calnolix.networkrail.ui.validate_key.ValidateKeyViewModel;
import com.calnolix.networkrail.ui.work_description.WorkDescriptionViewModel;
import com.calnolix.networkrail.ui.work_in_progress.WorkInProgressViewModel;

import app.errors.AuthErrorMapper;
import app.errors.ErrorMapper;
import app.errors.HttpErrorMapper;
import app.errors.ServerErrorMapper;
import app.errors.TimeoutErrorMapper;
import app.login.LoginController;
import app.mapper.AlarmListMapper;
import app.mapper.AppVersionMapper;
import app.mapper.ErrorResponseMapper;
import app.mapper.ErrorResponseMapperFactory;
import app.mapper.ErrorResponseMapperMembersInjector;
import app.mapper.JobMapper;
import app.mapper.KeyOwnerMapper;
import app.mapper.UserDetailsMapper;
import app.mapper.LogOffAlarmMapper;
import app.mapper.RequestStatusMapper;
import app.mapper.SiteMapper;
import app.usecase.CheckAppUpdatesUseCase;
import app.usecase.GetKeyAssignmentInfoUseCase;
import app.usecase.GetAtlasUseCase;
import app.usecase.GetCurrentActivityUseCase;
import app.usecase.GetRequestStatusUseCase;
import app.usecase.GetSiteAlarmsUseCase;
import app.usecase.GetUserDetailsUseCase;
import app.usecase.FindSiteByIdUseCase;
import app.usecase.KeyRequestUseCase;
import app.usecase.KeyStatusSource;
import app.usecase.RequestEntranceUseCase;
import app.usecase.SearchSiteUseCase;
import app.usecase.GetSiteAlarmDifferenceUseCase;
import app.usecase.RequestExitUseCase;
import iseo.IseoSdkManager;
import network.ApiService;
import preferences.PreferencesManager;

import java.util.Collections;
import java.util.Map;

public final class ViewModelComponent extends ViewModelComponentBase {
    /**
     * Source of every app-level dependency used here: api service, login controller, preferences,
     * object mapper, context and SDK manager providers.
     */
    public final AppComponent parent;

    /**
     * Each provider field is set once in the constructor, but get() on it builds a new view model
     * on every call because SwitchingProvider keeps no cache.
     */
    public SwitchingProvider<AlarmCheckViewModel> alarmCheckProvider;

    public SwitchingProvider<LogOffActiveAlarmListViewModel> logOffActiveAlarmListProvider;

    public SwitchingProvider<LogOnActiveAlarmListViewModel> logOnActiveAlarmListProvider;

    public SwitchingProvider<ZalmeRioViewModel> zalmeRioProvider;

    public SwitchingProvider<LoginViewModel> loginProvider;

    public SwitchingProvider<RedirectUriReceiverViewModel> redirectUriReceiverProvider;

    public SwitchingProvider<SelectSiteViewModel> selectSiteProvider;

    public SwitchingProvider<SiteDetailViewModel> siteDetailProvider;

    public SwitchingProvider<SplashViewModel> splashProvider;

    public SwitchingProvider<ValidateKeyViewModel> validateKeyProvider;

    public SwitchingProvider<WorkDescriptionViewModel> workDescriptionProvider;

    public SwitchingProvider<WorkInProgressViewModel> workInProgressProvider;

    /**
     * The ids 0 to 11 must match the case labels in SwitchingProvider.get. Swapping two ids would
     * make a provider build the other view model, and the unchecked cast would fail only where the
     * caller uses the result.
     */
    public ViewModelComponent(final AppComponent app, final SingletonComponent singleton) {
        this.parent = app;
        this.alarmCheckProvider = new SwitchingProvider<>(app, this, 0);
        this.logOffActiveAlarmListProvider = new SwitchingProvider<>(app, this, 1);
        this.logOnActiveAlarmListProvider = new SwitchingProvider<>(app, this, 2);
        this.zalmeRioProvider = new SwitchingProvider<>(app, this, 3);
        this.loginProvider = new SwitchingProvider<>(app, this, 4);
        this.redirectUriReceiverProvider = new SwitchingProvider<>(app, this, 5);
        this.selectSiteProvider = new SwitchingProvider<>(app, this, 6);
        this.siteDetailProvider = new SwitchingProvider<>(app, this, 7);
        this.splashProvider = new SwitchingProvider<>(app, this, 8);
        this.validateKeyProvider = new SwitchingProvider<>(app, this, 9);
        this.workDescriptionProvider = new SwitchingProvider<>(app, this, 10);
        // 11 is the highest case label; any id outside 0 to 11 reaches the default branch and
        // throws AssertionError.
        this.workInProgressProvider = new SwitchingProvider<>(app, this, 11);
    }

    /**
     * The static helpers take the component as an argument so SwitchingProvider can call them
     * through owner. Each call reads the api service and login controller from the app providers
     * and creates a new result mapper and error mapper.
     */
    public static GetRequestStatusUseCase getRequestStatusUseCase(ViewModelComponent component) {
        return new GetRequestStatusUseCase(component.parent.apiServiceProvider.get(), component.parent.loginControllerProvider.get(),
                new RequestStatusMapper(), component.errorResponseMapper());
    }

    /**
     * Same inputs as getRequestStatusUseCase, but with a JobMapper as the result mapper.
     */
    public static GetCurrentActivityUseCase getCurrentActivityUseCase(ViewModelComponent component) {
        return new GetCurrentActivityUseCase(component.parent.apiServiceProvider.get(), component.parent.loginControllerProvider.get(),
                new JobMapper(), component.errorResponseMapper());
    }

    /**
     * Same inputs again, with LogOffAlarmMapper as the result mapper.
     */
    public static GetSiteAlarmDifferenceUseCase getSiteAlarmDifferenceUseCase(ViewModelComponent component) {
        return new GetSiteAlarmDifferenceUseCase(component.parent.apiServiceProvider.get(), component.parent.loginControllerProvider.get(),
                new LogOffAlarmMapper(), component.errorResponseMapper());
    }

    /**
     * The exit and entrance use cases take no result mapper, only the api service, the controller
     * and an error mapper.
     */
    public static RequestExitUseCase requestExitUseCase(ViewModelComponent component) {
        return new RequestExitUseCase(component.parent.apiServiceProvider.get(), component.parent.loginControllerProvider.get(),
                component.errorResponseMapper());
    }

    public static RequestEntranceUseCase requestEntranceUseCase(ViewModelComponent component) {
        return new RequestEntranceUseCase(component.parent.apiServiceProvider.get(), component.parent.loginControllerProvider.get(),
                component.errorResponseMapper());
    }

    /**
     * Takes no login controller; instead it receives the context from the app component's context
     * provider.
     */
    public static CheckAppUpdatesUseCase checkAppUpdatesUseCase(ViewModelComponent component) {
        return new CheckAppUpdatesUseCase(component.parent.apiServiceProvider.get(), new AppVersionMapper(),
                component.errorResponseMapper(), component.parent.getContextProvider().get());
    }

    // Maps each view model class name to its provider.
    @Override
    public Map<String, javax.inject.Provider<ViewModel>> getHiltViewModelMap() {
        // Each key must be the view model's fully qualified class name, the same string listed in
        // ActivityComponentBuilder.getHiltInternalFactoryFactory(). A typo leaves that class without a
        // provider.
        final dagger.internal.MapBuilder sink = dagger.internal.MapBuilder.newMapBuilder(12);
        sink.put("com.calnolix.networkrail.ui.alarm_check.AlarmCheckViewModel", this.alarmCheckProvider);
        sink.put("com.calnolix.networkrail.ui.log_off_active_alarm_list.LogOffActiveAlarmListViewModel", this.logOffActiveAlarmListProvider);
        sink.put("com.calnolix.networkrail.ui.log_on_active_alarm_list.LogOnActiveAlarmListViewModel", this.logOnActiveAlarmListProvider);
        sink.put("com.calnolix.networkrail.ui.login_aux.ZalmeRioViewModel", this.zalmeRioProvider);
        sink.put("com.calnolix.networkrail.ui.login.LoginViewModel", this.loginProvider);
        sink.put("com.calnolix.networkrail.ui.redirect_uri_receiver.RedirectUriReceiverViewModel", this.redirectUriReceiverProvider);
        sink.put("com.calnolix.networkrail.ui.select_site.SelectSiteViewModel", this.selectSiteProvider);
        sink.put("com.calnolix.networkrail.ui.site_details.SiteDetailViewModel", this.siteDetailProvider);
        sink.put("com.calnolix.networkrail.ui.splash.SplashViewModel", this.splashProvider);
        sink.put("com.calnolix.networkrail.ui.validate_key.ValidateKeyViewModel", this.validateKeyProvider);
        sink.put("com.calnolix.networkrail.ui.work_description.WorkDescriptionViewModel", this.workDescriptionProvider);
        sink.put("com.calnolix.networkrail.ui.work_in_progress.WorkInProgressViewModel", this.workInProgressProvider);
        // build() is called twice, once for this check and once for the returned map. With twelve
        // puts the map is never empty, so the empty-map branch is not taken here.
        if (sink.build().isEmpty()) {
            return Collections.emptyMap();
        }
        // A view over the builder's map, not a copy. Since sink stays local, nothing changes it after
        // return.
        return Collections.unmodifiableMap(sink.build());
    }

    /**
     * Creates a new ErrorMapper over new auth, HTTP, server and timeout mappers, wraps it via the
     * factory, and then sets the object mapper from the app's objectMapperProvider. The mapper is
     * returned only after that member injection step.
     */
    public ErrorResponseMapper errorResponseMapper() {
        ErrorResponseMapper mapper = ErrorResponseMapperFactory.newInstance(new ErrorMapper(new AuthErrorMapper(),
                new HttpErrorMapper(), new ServerErrorMapper(), new TimeoutErrorMapper()));
        ErrorResponseMapperMembersInjector.injectObjectMapper(mapper, this.parent.objectMapperProvider.get());
        return mapper;
    }

    /**
     * One provider class serves all view models by dispatching on id. It caches nothing, so every
     * get() repeats the whole construction, including all provider reads.
     */
    public static final class SwitchingProvider<T>
            implements javax.inject.Provider<T> {
        public final AppComponent parent;

        /**
         * owner.parent is the same AppComponent as parent, because the constructor passes app both
         * here and as the component's parent; the cases use both paths interchangeably.
         */
        public final ViewModelComponent owner;

        /**
         * Fixed at construction and read only by get() to pick the case.
         */
        public final int id;

// Creates the view model selected by id.
@Override
public T get() {
    // Every case returns a new instance through an unchecked cast to T, so an id paired with the
    // wrong declared type fails only at the caller.
    switch (this.id) {
        // Builds three use cases through the helpers, so errorResponseMapper runs three times and
        // loginControllerProvider.get() is called four times, counting the direct fetch below.
        case 0: {
            GetRequestStatusUseCase requestStatus = getRequestStatusUseCase(this.owner);
            GetCurrentActivityUseCase currentActivity = getCurrentActivityUseCase(this.owner);
            GetSiteAlarmDifferenceUseCase alarmsFetch = getSiteAlarmDifferenceUseCase(this.owner);
            // A few cases fetch the controller twice, once here and once inside a use case.
            // Whether both are the same object depends on loginControllerProvider.
            LoginController loginController = parent.loginControllerProvider.get();
            PreferencesManager pref = parent.preferencesProvider.get();
            return (T) new AlarmCheckViewModel(requestStatus, currentActivity, alarmsFetch, loginController, pref);
        }
        // Two use cases plus the direct fetch give three controller reads and two error mappers.
        case 1: {
            LoginController loginController = parent.loginControllerProvider.get();
            PreferencesManager pref = parent.preferencesProvider.get();
            GetSiteAlarmDifferenceUseCase alarmsFetch = getSiteAlarmDifferenceUseCase(this.owner);
            RequestExitUseCase requestExit = requestExitUseCase(this.owner);
            return (T) new LogOffActiveAlarmListViewModel(loginController, pref, alarmsFetch, requestExit);
        }
        case 2: {
            LoginController loginController = parent.loginControllerProvider.get();
            PreferencesManager pref = parent.preferencesProvider.get();
            ViewModelComponent component = this.owner;
            ApiService api = component.parent.apiServiceProvider.get();
            // A second fetch from the same provider as loginController. Whether the use case and
            // the view model share one controller depends on loginControllerProvider.
            LoginController controller = component.parent.loginControllerProvider.get();
            // GetSiteAlarmsUseCase has no static helper, so it is assembled inline with its own
            // AlarmListMapper and error mapper.
            AlarmListMapper mapper = new AlarmListMapper();
            ErrorResponseMapper errorMapper = component.errorResponseMapper();
            GetSiteAlarmsUseCase siteAlarms = new GetSiteAlarmsUseCase(api, controller, mapper, errorMapper);
            RequestEntranceUseCase requestEntrance = requestEntranceUseCase(this.owner);
            return (T) new LogOnActiveAlarmListViewModel(loginController, pref, siteAlarms, requestEntrance);
        }
        // Controller reads total four: the view model's own, the inline user-details one, and one
        // inside each of the two helpers; errorResponseMapper also runs three times.
        case 3: {
            LoginController loginController = parent.loginControllerProvider.get();
            ViewModelComponent component = this.owner;
            ApiService api = component.parent.apiServiceProvider.get();
            LoginController controller = component.parent.loginControllerProvider.get();
            UserDetailsMapper mapper = new UserDetailsMapper();
            ErrorResponseMapper errorMapper = component.errorResponseMapper();
            GetUserDetailsUseCase userDetails = new GetUserDetailsUseCase(api, controller, mapper, errorMapper);
            GetCurrentActivityUseCase currentActivity = getCurrentActivityUseCase(this.owner);
            GetRequestStatusUseCase requestStatus = getRequestStatusUseCase(this.owner);
            PreferencesManager pref = parent.preferencesProvider.get();
            return (T) new ZalmeRioViewModel(loginController, userDetails, currentActivity, requestStatus, pref);
        }
        // GetAtlasUseCase takes only the api service and an error mapper; checkAppUpdatesUseCase
        // then creates a second error mapper and reads the app context.
        case 4: {
            LoginController loginController = parent.loginControllerProvider.get();
            ViewModelComponent component = this.owner;
            ApiService api = component.parent.apiServiceProvider.get();
            ErrorResponseMapper errorMapper = component.errorResponseMapper();
            GetAtlasUseCase atlasUrl = new GetAtlasUseCase(api, errorMapper);
            CheckAppUpdatesUseCase appUpdates = checkAppUpdatesUseCase(this.owner);
            PreferencesManager pref = parent.preferencesProvider.get();
            return (T) new LoginViewModel(loginController, atlasUrl, appUpdates, pref);
        }
        case 5: {
            LoginController loginController = parent.loginControllerProvider.get();
            return (T) new RedirectUriReceiverViewModel(loginController);
        }
        // Like case 2, the search use case is assembled inline with a new SiteMapper, and its
        // controller is a separate fetch from the one passed to the view model.
        case 6: {
            LoginController loginController = parent.loginControllerProvider.get();
            ViewModelComponent component = this.owner;
            ApiService api = component.parent.apiServiceProvider.get();
            LoginController controller = component.parent.loginControllerProvider.get();
            SiteMapper mapper = new SiteMapper();
            ErrorResponseMapper errorMapper = component.errorResponseMapper();
            SearchSiteUseCase sites = new SearchSiteUseCase(api, controller, mapper, errorMapper);
            CheckAppUpdatesUseCase appUpdates = checkAppUpdatesUseCase(this.owner);
            return (T) new SelectSiteViewModel(loginController, sites, appUpdates);
        }
        // The view model takes no controller itself; only FindSiteByIdUseCase receives one.
        case 7: {
            ViewModelComponent component = this.owner;
            ApiService api = component.parent.apiServiceProvider.get();
            LoginController controller = component.parent.loginControllerProvider.get();
            SiteMapper mapper = new SiteMapper();
            ErrorResponseMapper errorMapper = component.errorResponseMapper();
            FindSiteByIdUseCase findSiteById = new FindSiteByIdUseCase(api, controller, mapper, errorMapper);
            return (T) new SiteDetailViewModel(findSiteById);
        }
        // Has no dependencies, so no provider is read.
        case 8:
            return (T) new SplashViewModel();
        // Builds a key-status source from the app's SDK manager provider plus five use cases. That
        // reads apiServiceProvider five times, runs errorResponseMapper five times and reads the
        // controller four times.
        case 9: {
            IseoSdkManager iseoSdkManager = this.owner.parent.iseoSdkManagerProvider.get();
            KeyStatusSource keyStatus = new KeyStatusSource(iseoSdkManager);
            ViewModelComponent component = this.owner;
            ApiService api = component.parent.apiServiceProvider.get();
            ErrorResponseMapper errorMapper = component.errorResponseMapper();
            GetAtlasUseCase atlasUrl = new GetAtlasUseCase(api, errorMapper);
            // assignmentComponent and keyInfoComponent are the same object as component; the
            // separate locals only group each use case's inputs.
            ViewModelComponent assignmentComponent = this.owner;
            ApiService assignmentApi = assignmentComponent.parent.apiServiceProvider.get();
            LoginController assignmentController = assignmentComponent.parent.loginControllerProvider.get();
            ErrorResponseMapper assignmentErrors = assignmentComponent.errorResponseMapper();
            KeyRequestUseCase keyAssignment = new KeyRequestUseCase(assignmentApi, assignmentController, assignmentErrors);
            ViewModelComponent keyInfoComponent = this.owner;
            ApiService keyInfoApi = keyInfoComponent.parent.apiServiceProvider.get();
            KeyOwnerMapper keyOwnerMapper = new KeyOwnerMapper();
            LoginController keyInfoController = keyInfoComponent.parent.loginControllerProvider.get();
            ErrorResponseMapper keyInfoErrors = keyInfoComponent.errorResponseMapper();
            GetKeyAssignmentInfoUseCase keyAssignmentInfo = new GetKeyAssignmentInfoUseCase(keyInfoApi, keyInfoController, keyOwnerMapper, keyInfoErrors);
            GetRequestStatusUseCase requestStatus = getRequestStatusUseCase(this.owner);
            GetCurrentActivityUseCase currentActivity = getCurrentActivityUseCase(this.owner);
            PreferencesManager pref = parent.preferencesProvider.get();
            return (T) new ValidateKeyViewModel(keyStatus, atlasUrl, keyAssignment, keyAssignmentInfo, requestStatus,
                    currentActivity, pref);
        }
        // No controller is passed to the view model; one is read only inside
        // requestEntranceUseCase.
        case 10: {
            RequestEntranceUseCase requestEntrance = requestEntranceUseCase(this.owner);
            PreferencesManager pref = parent.preferencesProvider.get();
            return (T) new WorkDescriptionViewModel(requestEntrance, pref);
        }
        // Two controller reads: the view model's own and one inside requestExitUseCase;
        // checkAppUpdatesUseCase takes none.
        case 11: {
            LoginController loginController = parent.loginControllerProvider.get();
            PreferencesManager pref = parent.preferencesProvider.get();
            RequestExitUseCase requestExit = requestExitUseCase(this.owner);
            CheckAppUpdatesUseCase appUpdates = checkAppUpdatesUseCase(this.owner);
            return (T) new WorkInProgressViewModel(loginController, pref, requestExit, appUpdates);
        }
        // Reached only when a SwitchingProvider was built with an id outside 0 to 11; the error
        // carries that id.
        default: {
            throw new AssertionError(this.id);
        }
    }
}

        /**
         * Stores its arguments without checking them; an invalid id shows up only when get() runs.
         */
        public SwitchingProvider(final AppComponent parent, final ViewModelComponent owner, final int id) {
            this.parent = parent;
            this.owner = owner;
            this.id = id;
        }
    }
}
