/*
 * Drives the login screen: it inflates and binds the layout, obtains a LoginViewModel through
 * ViewModelLazy, and renders each UiEvent the model publishes as progress-bar changes, alert
 * dialogs or a jump to ZalmeRioActivity. On creation it emits NavigateToAux at once when the login
 * controller is ready. Otherwise it starts authentication and launches the app-update and atlas
 * checks in the model's scope. The activity-result launcher is registered in the constructor, and
 * the login and register buttons are re-enabled on every resume.
 */
package com.calnolix.networkrail.ui.login;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.LifecycleOwnerKt;
import androidx.lifecycle.ViewModelKt;
import androidx.lifecycle.ViewModelLazy;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.alarmcheck.ActivityClickListener;
import app.alarmcheck.ConfirmClickListener;
import app.callbacks.LoginResultCallback;
import app.common.ExitClickListener;
import app.databinding.ActivityLoginBinding;
import app.belnolin.PackageUtils;
import app.belnolin.UiHelpers;
import app.base.BaseBindingActivity;
import app.login.CheckAppUpdatesCoroutineKt;
import app.login.GetAtlasInformationCoroutineKt;
import app.fenrotor.LogOutDialogListener;

import com.calnolix.networkrail.R;
import com.calnolix.networkrail.ui.login_aux.ZalmeRioActivity;

import java.util.Arrays;
import java.util.Objects;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Reflection;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

public final class LoginActivity extends BaseBindingActivity {

    /**
     * Passes the results of activities started through it to LoginResultCallback; registered once
     * in the constructor.
     */
    public ActivityResultLauncher activityLauncher;

    @Override
    public final ViewBinding inflateViewBinding() {
        // With a null parent the returned root is not attached to anything and its layout_*
        // attributes are not applied.
        View view = getLayoutInflater().inflate(R.layout.activity_login, null, false);
        // Each required view is looked up in turn; the id of the first missing one is reported
        int id = R.id.calnolix_logo;
        if (ViewBindings.findChildViewById(view, R.id.calnolix_logo) != null) {
            id = R.id.calnolix_subtitle;
            if (ViewBindings.findChildViewById(view, R.id.calnolix_subtitle) != null) {
                id = R.id.calnolix_title;
                if (ViewBindings.findChildViewById(view, R.id.calnolix_title) != null) {
                    id = R.id.login_app_version;
                    TextView appVersion = (TextView) ViewBindings.findChildViewById(view, R.id.login_app_version);
                    if (appVersion != null) {
                        id = R.id.login_button;
                        Button loginButton = (Button) ViewBindings.findChildViewById(view, R.id.login_button);
                        if (loginButton != null) {
                            id = R.id.login_info;
                            if (ViewBindings.findChildViewById(view, R.id.login_info) != null) {
                                id = R.id.login_progress_bar;
                                ProgressBar progressBar = (ProgressBar) ViewBindings.findChildViewById(view, R.id.login_progress_bar);
                                if (progressBar != null) {
                                    id = R.id.register_button;
                                    Button registerButton = (Button) ViewBindings.findChildViewById(view, R.id.register_button);
                                    if (registerButton != null) {
                                        id = R.id.top_container;
                                        if (ViewBindings.findChildViewById(view, R.id.top_container) != null) {
                                            // Only the version text, both buttons and the progress
                                            // bar are kept; the logo, titles, info and container
                                            // are checked for presence but not stored, and the
                                            // root is cast to RelativeLayout.
                                            return new ActivityLoginBinding((RelativeLayout) view, appVersion,
                                                    loginButton, progressBar, registerButton);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when a lookup failed; id still names the first missing view, so a layout
        // that has every earlier view but lacks login_button reports login_button.
        String resourceName = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public final void setUpViewModelStateObservers() {
        // Coroutine body run for each UiEvent the model emits; the event travels in state and is
        // matched below.
        @DebugMetadata(c = "com.calnolix.networkrail.ui.login.LoginActivity$setUpViewModelStateObservers$1", f = "LoginActivity.kt", l = {}, m = "invokeSuspend")
        final class ViewModelStateObserver extends SuspendLambda implements Function2<Object, Continuation<? super Unit>, Object> {
            public Object state;

            @Override
            public final Object invokeSuspend(Object result) {
                // Rethrows if the coroutine was resumed with a failure, before any UI work is
                // done.
                ResultKt.throwOnFailure(result);
                LoginViewModel.UiEvent event = (LoginViewModel.UiEvent) state;
                LoginActivity activity = LoginActivity.this;
                // Singleton events are matched by identity through Objects.equals because they
                // have no equals override; ShowAtlasNotFoundError carries data and is matched by
                // type.
                if (Objects.equals(event, LoginViewModel.UiEvent.NavigateToAux.INSTANCE)) {
                    UiHelpers.hide(((ActivityLoginBinding) activity.getViewBinding()).loginProgressBar);
                    Intent intent = new Intent(activity, ZalmeRioActivity.class);
                    // NEW_TASK with CLEAR_TASK starts the target in a fresh task and drops the old
                    // one, so Back does not return to login.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    activity.startActivity(intent);
                } else if (Objects.equals(event, LoginViewModel.UiEvent.ShowUnknownError.INSTANCE)) {
                    UiHelpers.hide(((ActivityLoginBinding) activity.getViewBinding()).loginProgressBar);
                    String message = activity.getString(R.string.browser_unknown_error);
                    UiHelpers.showAlertDialog(activity, message, null);
                } else if (event instanceof LoginViewModel.UiEvent.ShowAtlasNotFoundError) {
                    UiHelpers.hide(((ActivityLoginBinding) activity.getViewBinding()).loginProgressBar);
                    String format = activity.getString(R.string.atlas_not_found_error);
                    // apiMessage may be null and is passed unchanged as the format argument.
                    String message = String.format(format,
                            ((LoginViewModel.UiEvent.ShowAtlasNotFoundError) event).apiMessage);
                    UiHelpers.showAlertDialog(activity, message, null);
                } else if (Objects.equals(event, LoginViewModel.UiEvent.Loading.INSTANCE)) {
                    ((ActivityLoginBinding) activity.getViewBinding()).loginProgressBar.setVisibility(View.VISIBLE);
                } else if (Objects.equals(event, LoginViewModel.UiEvent.HideProgress.INSTANCE)) {
                    UiHelpers.hide(((ActivityLoginBinding) activity.getViewBinding()).loginProgressBar);
                } else if (Objects.equals(event, LoginViewModel.UiEvent.ShowUpdateAvailable.INSTANCE)) {
                    // This update is optional: the dialog is cancelable and the negative button
                    // just closes it.
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    builder.setMessage(R.string.new_app_update_available);
                    builder.setPositiveButton(R.string.update, new LogOutDialogListener(activity, 1));
                    builder.setNegativeButton(R.string.button_cancel, null);
                    builder.show();
                } else if (Objects.equals(event, LoginViewModel.UiEvent.ShowUpdateRequired.INSTANCE)) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    builder.setMessage(R.string.new_app_update_required);
                    // Not cancelable, so Back or an outside tap cannot close it; the user must
                    // update or exit.
                    builder.setCancelable(false);
                    builder.setPositiveButton(R.string.update, new LogOutDialogListener(activity, 1));
                    builder.setNegativeButton(R.string.exit, new ExitClickListener(activity));
                    builder.show();
                }
                // Any other event, such as Idle, falls through and changes nothing.
                return Unit.INSTANCE;
            }

            public ViewModelStateObserver(Continuation<? super ViewModelStateObserver> completion) {
                // Arity 2 matches the (value, continuation) shape of Function2.
                super(2, (Continuation) completion);
            }

            @Override
            public final Continuation<Unit> create(Object value, Continuation<?> completion) {
                // A fresh observer per emission holds that emission's value, so the instance
                // handed to collectFlow serves only as a template.
                ViewModelStateObserver observer = new ViewModelStateObserver((Continuation) completion);
                observer.state = value;
                return (Continuation<Unit>) (Continuation) observer;
            }

            @Override
            public final Object invoke(Object value, Continuation<? super Unit> completion) {
                // Builds the observer for this value and runs its body at once.
                return ((ViewModelStateObserver) (Object) create(value, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
            }
        }
        // Collection is tied to the activity's lifecycle scope; reading viewModelDelegate here
        // creates the model if it does not exist yet.
        UiHelpers.collectFlow(LifecycleOwnerKt.getLifecycleScope(this),
                ((LoginViewModel) viewModelDelegate.getValue()).uiEvents,
                new ViewModelStateObserver(null));
    }

    /**
     * Creates or fetches LoginViewModel on the first getValue().
     */
    public final ViewModelLazy viewModelDelegate;

    public LoginActivity() {
        // The three providers supply this activity's store, default factory and creation extras
        // when the model is first requested.
        this.viewModelDelegate = new ViewModelLazy(Reflection.getOrCreateKotlinClass(LoginViewModel.class), new ViewModelStoreProvider(this), new DefaultFactoryProvider(this), new ExtrasProvider(this));


        ActivityResultContracts.StartActivityForResult contract = new ActivityResultContracts.StartActivityForResult();
        LoginResultCallback callback = new LoginResultCallback(this);
        // Registered during construction, because the activity result API requires registration
        // before the activity reaches STARTED.
        this.activityLauncher = registerForActivityResult(contract, callback);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        LoginViewModel vm = (LoginViewModel) viewModelDelegate.getValue();
        // A ready login controller skips authentication and the startup checks, and the observer
        // then moves straight to the aux screen.
        if (vm.authManager.isReady()) {
            vm.uiEvents.setValue(LoginViewModel.UiEvent.NavigateToAux.INSTANCE);
        } else {
            // Otherwise authentication starts first, then the update check and the atlas lookup
            // run as two independent coroutines in the ViewModel's scope, which survive
            // configuration changes and end when the model is cleared.
            vm.authManager.startAuth(this);
            BuildersKt.launch(ViewModelKt.getViewModelScope(vm), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (scope, c) -> CheckAppUpdatesCoroutineKt.checkAppUpdates(vm, c));
            BuildersKt.launch(ViewModelKt.getViewModelScope(vm), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (scope, c) -> GetAtlasInformationCoroutineKt.getAtlasInformation(vm, c));
        }

        ((ActivityLoginBinding) this.getViewBinding()).loginButton.setOnClickListener(new ActivityClickListener(this, 2));
        ((ActivityLoginBinding) this.getViewBinding()).registerButton.setOnClickListener(new ConfirmClickListener(this, 2));
        TextView appVersionView = ((ActivityLoginBinding) this.getViewBinding()).loginAppVersion;
        String format = this.getString(R.string.login_version);
        Object[] formatArgs = new Object[1];
        // Stays empty when the package lookup fails, so the version text is still formatted, with
        // an empty name.
        String versionName = "";

        try {
            versionName = PackageUtils.getPackageInfoCompat(this).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        formatArgs[0] = versionName;
        // A copy of the one-element argument array is passed as the varargs.
        String versionText = String.format(format, Arrays.copyOf(formatArgs, formatArgs.length));
        appVersionView.setText(versionText);
    }

    /**
     * Toggles the login and register buttons together.
     */
    public final void setButtonsEnabled(boolean enabled) {
        ((ActivityLoginBinding) this.getViewBinding()).loginButton.setEnabled(enabled);
        ((ActivityLoginBinding) this.getViewBinding()).registerButton.setEnabled(enabled);
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Buttons are re-enabled whenever the screen returns to the foreground, whatever state
        // they were left in.
        setButtonsEnabled(true);
    }

}
