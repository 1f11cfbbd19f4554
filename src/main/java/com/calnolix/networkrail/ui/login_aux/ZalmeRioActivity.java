/*
 * Shows a progress bar while it checks whether the user is authenticated, then routes to the next
 * screen. onCreate sets the view model to LoadingState. It then either fetches a Firebase
 * Messaging token, when none is stored under FIREBASE_TOKEN, or calls ensureAuthenticated. The
 * view model's uiState is collected on the lifecycle scope, and each state goes through
 * ViewStateCollector. That maps it to progress-bar visibility, an error dialog, or starting
 * another activity. The view model comes lazily from the three provider lambdas in this package,
 * so onCreate and the collector share one instance.
 */
package com.calnolix.networkrail.ui.login_aux;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.lifecycle.LifecycleOwnerKt;
import androidx.lifecycle.ViewModelLazy;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.belnolin.UiHelpers;
import app.base.BaseBindingActivity;
import app.zalmerio.coroutines.ErrorDialogClickListener;
import app.model.WorkActivity;

import callbacks.TaskCompleteListener;

import com.google.firebase.messaging.FirebaseMessaging;
import com.calnolix.networkrail.R;
import com.calnolix.networkrail.ui.alarm_check.AlarmCheckActivity;
import com.calnolix.networkrail.ui.login.LoginActivity;
import com.calnolix.networkrail.ui.select_site.SelectSiteActivity;
import com.calnolix.networkrail.ui.work_in_progress.WorkInProgressActivity;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;

import ui.SimpleProgressBinding;

public final class ZalmeRioActivity extends BaseBindingActivity {
    /**
     * The first getValue() builds ZalmeRioViewModel from the activity's store, default factory and
     * creation extras. Later calls return that same instance.
     */
    public final ViewModelLazy viewModelDelegate = new ViewModelLazy<>(Reflection.getOrCreateKotlinClass(ZalmeRioViewModel.class), new ViewModelStoreProvider(this), new DefaultFactoryProvider(this), new ExtrasProvider(this));

    /**
     * Used for LoginRequiredState.
     */
    public final void navigateToLogin() {
        Intent loginIntent = new Intent(this, LoginActivity.class);
        // Login starts in a fresh task, so Back cannot return here.
        loginIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(loginIntent);
    }

    @Override
    public final ViewBinding inflateViewBinding() {
        // The layout is inflated without a parent and its root is cast to FrameLayout below, so
        // the layout root must be a FrameLayout or a ClassCastException follows.
        View view = getLayoutInflater().inflate(R.layout.activity_login_aux, null, false);
        ProgressBar bar = (ProgressBar) ViewBindings.findChildViewById(view, R.id.login_aux_progress_bar);
        // A missing progress bar fails at once, with a message ending in the full package:id/name
        // form of login_aux_progress_bar.
        if (bar == null) {
            String resourceName = view.getResources().getResourceName(R.id.login_aux_progress_bar);
            throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
        }
        return new SimpleProgressBinding((FrameLayout) view, bar);
    }

    @Override
    public final void setUpViewModelStateObservers() {
        // The collector built here with a null continuation is only a template. Its invoke() makes
        // a new collector for each emitted ViewState via create().
        UiHelpers.collectFlow(LifecycleOwnerKt.getLifecycleScope(this), ((ZalmeRioViewModel) this.viewModelDelegate.getValue()).getUiState(), new ViewStateCollector(null));
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Resolving the lazy here creates the view model if nothing else has yet.
        ZalmeRioViewModel viewModel = (ZalmeRioViewModel) this.viewModelDelegate.getValue();
        // Setting LoadingState before either branch makes loading the current state while the
        // token fetch or the authentication check is pending.
        viewModel.getUiState().setValue(ZalmeRioViewModel.ViewState.LoadingState.INSTANCE);
        // Without a stored push token, fetch one first; otherwise continue straight away
        if (viewModel.getPreferencesManager().sharedPreferences.getString("FIREBASE_TOKEN", null) == null) {
            // The token result is handled by the listener, which gets the view model and this
            // activity, once the task completes.
            FirebaseMessaging.getInstance().getToken().addOnCompleteListener(new TaskCompleteListener(viewModel, 3, this));
        } else {
            viewModel.ensureAuthenticated(this);
        }
    }

    public ZalmeRioActivity() {
    }

    /**
     * Handles one uiState emission. state holds the state being handled.
     */
    @DebugMetadata(c = "com.calnolix.networkrail.ui.login_aux.ZalmeRioActivity$setUpViewModelStateObservers$1", f = "ZalmeRioActivity.kt", l = {}, m = "invokeSuspend")
    public final class ViewStateCollector extends SuspendLambda implements Function2<ZalmeRioViewModel.ViewState, Continuation<? super Unit>, Object> {
        public Object state;

        public ViewStateCollector(Continuation<? super ViewStateCollector> continuation) {
            super(2, (Continuation) continuation);
        }

        @Override
        public final Object invoke(ZalmeRioViewModel.ViewState viewState, Continuation<? super Unit> continuation) {
            // create() makes a fresh collector for each emission, so state is never shared between
            // states.
            return ((ViewStateCollector) (Object) create(viewState, continuation)).invokeSuspend(Unit.INSTANCE);
        }

        // Only the emitted value is copied into the new collector, which is bound to the caller's
        // continuation. The receiving instance keeps its own state.
        @Override
        public final Continuation<Unit> create(Object value, Continuation<?> continuation) {
            ViewStateCollector collector = new ViewStateCollector((Continuation) continuation);
            collector.state = value;
            return (Continuation<Unit>) (Continuation) collector;
        }

        @Override
        public final Object invokeSuspend(Object result) {
            // Rethrows if the coroutine was resumed with a failure. On success the argument is not
            // otherwise used.
            ResultKt.throwOnFailure(result);
            ZalmeRioViewModel.ViewState viewState = (ZalmeRioViewModel.ViewState) this.state;
            // Singleton states are matched by equality. The three states that carry data,
            // ShowErrorAndLogout, ShowWorkActivity and ShowRequestStatus, are matched with
            // instanceof.
            if (Intrinsics.areEqual(viewState, ZalmeRioViewModel.ViewState.IdleState.INSTANCE)) {
                ProgressBar progressBar = ((SimpleProgressBinding) ZalmeRioActivity.this.getViewBinding()).progressBar;
                Intrinsics.checkNotNullExpressionValue(progressBar, "mViewBinding.progressBar");
                UiHelpers.hide(progressBar);
                // No task flags are set here, unlike the other navigations, so this activity stays
                // on the back stack under site selection.
                Intent intent = new Intent(ZalmeRioActivity.this, SelectSiteActivity.class);
                ZalmeRioActivity.this.startActivity(intent);
            } else if (viewState instanceof ZalmeRioViewModel.ViewState.ShowErrorAndLogout) {
                ProgressBar progressBar = ((SimpleProgressBinding) ZalmeRioActivity.this.getViewBinding()).progressBar;
                Intrinsics.checkNotNullExpressionValue(progressBar, "mViewBinding.progressBar");
                UiHelpers.hide(progressBar);
                // The dialog text is built by the API error from this context and the server
                // message. The suspended-user dialog uses the same kind of click listener.
                UiHelpers.showAlertDialog(ZalmeRioActivity.this, ((ZalmeRioViewModel.ViewState.ShowErrorAndLogout) viewState).getApiError().getDescription(ZalmeRioActivity.this, ((ZalmeRioViewModel.ViewState.ShowErrorAndLogout) viewState).getApiMessage()), new ErrorDialogClickListener(ZalmeRioActivity.this, 0));
            } else if (Intrinsics.areEqual(viewState, ZalmeRioViewModel.ViewState.LoadingState.INSTANCE)) {
                ProgressBar progressBar = ((SimpleProgressBinding) ZalmeRioActivity.this.getViewBinding()).progressBar;
                Intrinsics.checkNotNullExpressionValue(progressBar, "mViewBinding.progressBar");
                // LoadingState is the only state that shows the bar. Idle, error, authenticated
                // and suspended hide it, while login-required, work-activity, request-status and
                // initial leave it as it is.
                progressBar.setVisibility(View.VISIBLE);
            } else if (Intrinsics.areEqual(viewState, ZalmeRioViewModel.ViewState.AuthenticatedState.INSTANCE)) {
                ProgressBar progressBar = ((SimpleProgressBinding) ZalmeRioActivity.this.getViewBinding()).progressBar;
                Intrinsics.checkNotNullExpressionValue(progressBar, "mViewBinding.progressBar");
                UiHelpers.hide(progressBar);
                // onAuthenticated is not declared in this class, so what follows authentication is
                // decided by the inherited implementation.
                ZalmeRioActivity.this.onAuthenticated();
            } else if (Intrinsics.areEqual(viewState, ZalmeRioViewModel.ViewState.UserSuspendedState.INSTANCE)) {
                ProgressBar progressBar = ((SimpleProgressBinding) ZalmeRioActivity.this.getViewBinding()).progressBar;
                Intrinsics.checkNotNullExpressionValue(progressBar, "mViewBinding.progressBar");
                UiHelpers.hide(progressBar);
                String message = ZalmeRioActivity.this.getString(R.string.user_suspended);
                Intrinsics.checkNotNullExpressionValue(message, "getString(R.string.user_suspended)");
                UiHelpers.showAlertDialog(ZalmeRioActivity.this, message, new ErrorDialogClickListener(ZalmeRioActivity.this, 0));
            } else if (Intrinsics.areEqual(viewState, ZalmeRioViewModel.ViewState.LoginRequiredState.INSTANCE)) {
                ZalmeRioActivity.this.navigateToLogin();
            } else if (viewState instanceof ZalmeRioViewModel.ViewState.ShowWorkActivity) {
                // The work activity goes into the extras as a Serializable under the WorkActivity
                // key. The task is cleared so Back cannot return here.
                WorkActivity workActivity = ((ZalmeRioViewModel.ViewState.ShowWorkActivity) viewState).getWorkActivity();
                Bundle bundle = new Bundle();
                bundle.putSerializable("WorkActivity", workActivity);
                Intent intent = new Intent(ZalmeRioActivity.this, WorkInProgressActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.putExtras(bundle);
                ZalmeRioActivity.this.startActivity(intent);
            } else if (viewState instanceof ZalmeRioViewModel.ViewState.ShowRequestStatus) {
                // The state's contents are not passed on. AlarmCheckActivity starts with no extras
                // in a fresh task.
                Intent intent = new Intent(ZalmeRioActivity.this, AlarmCheckActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                ZalmeRioActivity.this.startActivity(intent);
            } else if (Intrinsics.areEqual(viewState, ZalmeRioViewModel.ViewState.InitialState.INSTANCE)) {
            }
            return Unit.INSTANCE;
        }
    }
}
