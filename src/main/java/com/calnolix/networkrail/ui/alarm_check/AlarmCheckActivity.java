/*
 * Runs the alarm-check status screen. onCreate sets up the toolbar, starts a load of the current
 * request status and wires the enter and exit buttons. setUpViewModelStateObservers collects the
 * view model's uiState flow and reacts to each state. A status state is stored in currentState,
 * and the screen is then restyled: title, message with a linked phone number, status text and
 * icon, and toolbar, app bar and status bar colours. Other states toggle the progress bar, show an
 * error dialog, go back, or start the login, work-in-progress or site-selection screen in a
 * cleared task. The view model is resolved lazily through the three provider lambdas.
 */
package com.calnolix.networkrail.ui.alarm_check;

import ad.PhoneNumberSpan;

import androidx.lifecycle.LifecycleOwnerKt;
import androidx.lifecycle.ViewModelKt;
import androidx.viewbinding.ViewBindings;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.Menu;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.lifecycle.ViewModelLazy;

import com.google.android.material.appbar.AppBarLayout;
import com.calnolix.networkrail.R;
import com.calnolix.networkrail.ui.login.LoginActivity;
import com.calnolix.networkrail.ui.select_site.SelectSiteActivity;
import com.calnolix.networkrail.ui.work_in_progress.WorkInProgressActivity;

import androidx.appcompat.app.ActionBar;

import ui.AlarmCheckBinding;
import ui.ContentBinding;
import ui.ToolbarBinding;

import app.model.RequestStatus;
import app.model.WorkActivity;

import app.belnolin.UiHelpers;

import app.alarmcheck.ActivityClickListener;
import app.alarmcheck.AlarmCheckMenuItemListener;
import app.alarmcheck.ConfirmClickListener;
import app.alarmcheck.CurrentStatusLoader;
import app.alarmcheck.InjectableActivity;
import app.alarmcheck.OptionsMenuClickListener;
import app.alarmcheck.CurrentActivityLoader;

import kotlin.Unit;

import androidx.viewbinding.ViewBinding;

import app.base.BaseBindingActivity;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;

import kotlin.jvm.functions.Function2;

import kotlin.ResultKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;

public final class AlarmCheckActivity extends InjectableActivity {
    /**
     * Stays null until the first ShowCurrentStatus arrives, and nothing is drawn while it is null.
     */
    public RequestStatus currentState;
    /**
     * Resolves the view model on its first getValue from this activity's view model store, default
     * factory and default creation extras, and caches it after that.
     */
    public final ViewModelLazy viewModelLazy;

    /**
     * Set by AlarmChanged states and read only when an EXIT_PENDING status is drawn. That happens
     * only after an AlarmChanged state, because a ShowCurrentStatus carrying EXIT_PENDING returns
     * before drawing.
     */
    public boolean alarmChanged;

    public AlarmCheckActivity() {
        ViewModelFactoryProvider factoryProducer = new ViewModelFactoryProvider(this);
        // The Kotlin class picks which view model is resolved. None of the three lambdas runs
        // until the lazy value is first read.
        this.viewModelLazy = new ViewModelLazy(Reflection.getOrCreateKotlinClass(AlarmCheckViewModel.class), new ViewModelStoreProvider(this), factoryProducer, new CreationExtrasProvider(this));
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setUpToolbar(R.string.alarm_check_title, false, true);
        ((AlarmCheckBinding) getBinding()).toolbar.toolbarContainer.setOutlineProvider(null);
        AlarmCheckViewModel viewModel = getViewModel();
        // Starts the first status load; its result comes back through uiState, not from this
        // call.
        BuildersKt.launch(ViewModelKt.getViewModelScope(viewModel), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (scope, c) -> new CurrentStatusLoader(viewModel).load(c));
        ((AlarmCheckBinding) getBinding()).content.enterButton.setOnClickListener(new ActivityClickListener(this, 0));
        ((AlarmCheckBinding) getBinding()).content.exitButton.setOnClickListener(new ConfirmClickListener(this, 0));
    }

    /**
     * Both buttons move together; a ShowError state turns them back on so the user can retry.
     */
    public final void setButtonsEnabled(boolean enabled) {
        Button enterButton = ((AlarmCheckBinding) getBinding()).content.enterButton;
        enterButton.setEnabled(enabled);
        Button exitButton = ((AlarmCheckBinding) getBinding()).content.exitButton;
        exitButton.setEnabled(enabled);
    }

    @Override
    public final void setUpViewModelStateObservers() {
        // Handles each uiState value for UiHelpers.collectFlow. invoke makes a fresh copy through
        // create and runs invokeSuspend at once, which never suspends, so each state is handled in
        // a single pass.
        @DebugMetadata(c = "com.calnolix.networkrail.ui.alarm_check.AlarmCheckActivity$setUpViewModelStateObservers$1", f = "AlarmCheckActivity.kt", l = {}, m = "invokeSuspend")
        final class StateObserver extends SuspendLambda implements Function2<Object, Continuation<? super Unit>, Object> {
            public Object collectedValue;

            @Override
            public final Object invokeSuspend(Object result) {
                // Rethrows if the coroutine was resumed with a failure; otherwise the resume value
                // is ignored.
                ResultKt.throwOnFailure(result);
                // collectedValue holds the state handed to create().
                AlarmCheckViewModel.UiState state = (AlarmCheckViewModel.UiState) collectedValue;
                AlarmCheckActivity activity = AlarmCheckActivity.this;
                // Idle leaves the screen untouched.
                if (Intrinsics.areEqual(state, AlarmCheckViewModel.UiState.Idle.INSTANCE)) {
                    return Unit.INSTANCE;
                }
                if (state instanceof AlarmCheckViewModel.UiState.ShowCurrentStatus) {
                    activity.currentState = ((AlarmCheckViewModel.UiState.ShowCurrentStatus) state).requestStatus;
                    // EXIT_PENDING is not drawn here. It launches CurrentActivityLoader with true
                    // and leaves the progress bar visible until a later state arrives.
                    if (activity.currentState == RequestStatus.EXIT_PENDING) {
                        AlarmCheckViewModel viewModel = activity.getViewModel();
                        BuildersKt.launch(ViewModelKt.getViewModelScope(viewModel), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (scope, c) -> new CurrentActivityLoader(viewModel, true).load(c));
                        return Unit.INSTANCE;
                    }
                    // Other statuses hide the progress bar and fall through to the drawing code
                    // below.
                    activity.hideProgress();
                } else if (state instanceof AlarmCheckViewModel.UiState.AlarmChanged) {
                    activity.hideProgress();
                    // The status redrawn below is the currentState already stored, so only the
                    // exit-pending text changes with this flag.
                    activity.alarmChanged = ((AlarmCheckViewModel.UiState.AlarmChanged) state).changed;
                } else {
                    // Every state handled in this branch returns without redrawing the status
                    // views.
                    if (Intrinsics.areEqual(state, AlarmCheckViewModel.UiState.NavigateToLogin.INSTANCE)) {
                        Intent intent = new Intent(activity, LoginActivity.class);
                        // NEW_TASK together with CLEAR_TASK removes this screen and everything
                        // beneath it, so back does not return here.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        activity.startActivity(intent);
                    } else if (state instanceof AlarmCheckViewModel.UiState.ShowError) {
                        activity.setButtonsEnabled(true);
                        activity.hideProgress();
                        AlarmCheckViewModel.UiState.ShowError failure = (AlarmCheckViewModel.UiState.ShowError) state;
                        // The dialog text is built by the ApiError from the context and the
                        // accompanying server message.
                        UiHelpers.showAlertDialog(activity, failure.apiError.getDescription(activity, failure.apiMessage), null);
                    } else if (Intrinsics.areEqual(state, AlarmCheckViewModel.UiState.Loading.INSTANCE)) {
                        // Loading only shows the spinner; it does not disable the buttons.
                        ProgressBar progressBar = ((AlarmCheckBinding) activity.getBinding()).content.progressBar;
                        progressBar.setVisibility(View.VISIBLE);
                    } else if (Intrinsics.areEqual(state, AlarmCheckViewModel.UiState.HideProgress.INSTANCE)) {
                        // HideProgress also leaves this screen through goBack.
                        activity.hideProgress();
                        activity.goBack();
                    } else if (state instanceof AlarmCheckViewModel.UiState.ShowWorkActivity) {
                        WorkActivity workActivity = ((AlarmCheckViewModel.UiState.ShowWorkActivity) state).workActivity;
                        Bundle bundle = new Bundle();
                        // The work activity travels as a Serializable extra under the key
                        // "WorkActivity".
                        bundle.putSerializable("WorkActivity", workActivity);
                        Intent intent = new Intent(activity, WorkInProgressActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        intent.putExtras(bundle);
                        activity.startActivity(intent);
                    } else if (Intrinsics.areEqual(state, AlarmCheckViewModel.UiState.Dismiss.INSTANCE)) {
                        Intent intent = new Intent(activity, SelectSiteActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        activity.startActivity(intent);
                    }
                    return Unit.INSTANCE;
                }
                // Reached only after ShowCurrentStatus with a status other than EXIT_PENDING, or after
                // AlarmChanged.
                RequestStatus status = activity.currentState;
                // This is null only when an AlarmChanged state arrives before any
                // ShowCurrentStatus.
                if (status != null) {
                    Button enterButton = ((AlarmCheckBinding) activity.getBinding()).content.enterButton;
                    // Enter is shown only for an approved entrance or exit, and exit only for a
                    // rejected one. Pending statuses hide both; for example, ENTRANCE_PENDING
                    // leaves neither button visible.
                    enterButton.setVisibility(status == RequestStatus.ENTRANCE_APPROVED || status == RequestStatus.EXIT_APPROVED ? View.VISIBLE : View.GONE);
                    Button exitButton = ((AlarmCheckBinding) activity.getBinding()).content.exitButton;
                    exitButton.setVisibility(status == RequestStatus.ENTRANCE_REJECTED || status == RequestStatus.EXIT_REJECTED ? View.VISIBLE : View.GONE);
                    // text that gets the alarm check phone number as a link
                    String linkedText = null;
                    // ENTRANCE_* statuses use the login toolbar title and EXIT_* statuses use the
                    // logout title. Approved statuses set plain message text, while rejected and
                    // pending statuses choose text that goes through the phone-link step below.
                    switch (status) {
                        case ENTRANCE_APPROVED:
                            activity.setToolbarTitle(activity.getString(R.string.login_title));
                            activity.setTitle(activity.getString(R.string.alarm_check_complete_title));
                            activity.setMessage(activity.getString(R.string.alarm_check_log_on_approved_text));
                            break;
                        case ENTRANCE_REJECTED:
                            activity.setToolbarTitle(activity.getString(R.string.login_title));
                            activity.setTitle(activity.getString(R.string.alarm_check_complete_title));
                            linkedText = activity.getString(R.string.alarm_check_log_on_rejected_text);
                            break;
                        case ENTRANCE_PENDING:
                            activity.setToolbarTitle(activity.getString(R.string.login_title));
                            activity.setTitle(activity.getString(R.string.alarm_check_pending_title));
                            linkedText = activity.getString(R.string.alarm_check_log_on_pending_text);
                            break;
                        case EXIT_APPROVED:
                            activity.setToolbarTitle(activity.getString(R.string.logout_title));
                            activity.setTitle(activity.getString(R.string.alarm_check_complete_title));
                            activity.setMessage(activity.getString(R.string.alarm_check_log_off_approved_text));
                            break;
                        case EXIT_REJECTED:
                            activity.setToolbarTitle(activity.getString(R.string.logout_title));
                            activity.setTitle(activity.getString(R.string.alarm_check_complete_title));
                            linkedText = activity.getString(R.string.alarm_check_log_off_rejected_text);
                            break;
                        case EXIT_PENDING:
                            activity.setToolbarTitle(activity.getString(R.string.logout_title));
                            activity.setTitle(activity.getString(R.string.alarm_check_pending_title));
                            linkedText = activity.getString(activity.alarmChanged
                                    ? R.string.alarm_changed_pending_text
                                    : R.string.alarm_check_log_off_pending_text);
                            break;
                        // Any other status changes neither the title nor the message, though the
                        // status views and colours below are still updated.
                        default:
                            break;
                    }
                    // The span only reacts to taps because the text view is given
                    // LinkMovementMethod at the end of this block.
                    if (linkedText != null) {
                        String phone = activity.getString(R.string.alarm_check_phone);
                        SpannableString spannableString = new SpannableString(linkedText);
                        PhoneNumberSpan phoneSpan = new PhoneNumberSpan(activity, phone);
                        // The span covers the first occurrence of the phone text, from start to
                        // start plus its length. For a 13-character number at index 20 it runs
                        // from 20 to 33.
                        int start = linkedText.indexOf(phone);
                        spannableString.setSpan(phoneSpan, start, phone.length() + start, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        activity.setMessageSpannable(spannableString);
                    }
                    ((AlarmCheckBinding) activity.getBinding()).status.setText(status.getDescription(activity));
                    ((AlarmCheckBinding) activity.getBinding()).statusIcon.setImageDrawable(status.getIcon(activity));
                    // One colour taken from the status is applied to the action bar, coordinator,
                    // app bar and status bar.
                    int toolbarColor = status.getToolbarColor(activity);
                    // getSupportActionBar returns null when no action bar is set; the other
                    // surfaces are coloured either way.
                    ActionBar actionBar = activity.getDelegate().getSupportActionBar();
                    if (actionBar != null) {
                        actionBar.setBackgroundDrawable(new ColorDrawable(toolbarColor));
                    }
                    ((AlarmCheckBinding) activity.getBinding()).coordinator.setBackgroundColor(toolbarColor);
                    ((AlarmCheckBinding) activity.getBinding()).appbar.setBackgroundColor(toolbarColor);
                    // Without the flag for drawing system bar backgrounds, setStatusBarColor has
                    // no visible effect.
                    activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                    activity.getWindow().setStatusBarColor(toolbarColor);
                    ((AlarmCheckBinding) activity.getBinding()).content.alarmCheckText.setMovementMethod(LinkMovementMethod.getInstance());
                }
                return Unit.INSTANCE;
            }

            // Arity 2 matches Function2. The template instance passed to collectFlow gets a null
            // completion, and the copies made by create get the collector's continuation.
            public StateObserver(Continuation<? super StateObserver> completion) {
                super(2, (Continuation) completion);
            }

            @Override
            public final Continuation<Unit> create(Object value, Continuation<?> completion) {
                // Each emitted value gets a fresh instance carrying its state in collectedValue.
                StateObserver observer = new StateObserver((Continuation) completion);
                observer.collectedValue = value;
                return (Continuation<Unit>) (Continuation) observer;
            }

            @Override
            public final Object invoke(Object value, Continuation<? super Unit> completion) {
                // create returns a StateObserver holding value, so invokeSuspend runs on that
                // fresh copy rather than on the template.
                return ((StateObserver) (Object) create((AlarmCheckViewModel.UiState) value, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
            }
        }
        // The template observer is passed, with the lifecycle scope and the uiState flow, to
        // UiHelpers.collectFlow, which feeds it each state.
        UiHelpers.collectFlow(LifecycleOwnerKt.getLifecycleScope(this), getViewModel().uiState, new StateObserver(null));
    }

    /**
     * The first call creates or fetches the view model from the activity's store; later calls
     * return the cached instance.
     */
    public final AlarmCheckViewModel getViewModel() {
        return (AlarmCheckViewModel) this.viewModelLazy.getValue();
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.request_status_menu, menu);
        // Log out and refresh each get their own listener, bound to this activity.
        menu.findItem(R.id.log_out_action).setOnMenuItemClickListener(new OptionsMenuClickListener(this, 0));
        menu.findItem(R.id.refresh_action).setOnMenuItemClickListener(new AlarmCheckMenuItemListener(this));
        // Returning true lets the inflated menu be shown.
        return true;
    }

    /**
     * Plain text only; messages that carry the phone link go through setMessageSpannable instead.
     */
    public final void setMessage(String message) {
        TextView textView = ((AlarmCheckBinding) getBinding()).content.alarmCheckText;
        textView.setText(message);
    }

    /**
     * Writes into the content title view, not the window title. A String argument selects this
     * overload over Activity.setTitle(CharSequence).
     */
    public final void setTitle(String title) {
        TextView textView = ((AlarmCheckBinding) getBinding()).content.alarmCheckTitle;
        textView.setText(title);
    }

    /**
     * Keeps the PhoneNumberSpan attached, so the phone number stays tappable.
     */
    public final void setMessageSpannable(SpannableString spannableString) {
        TextView textView = ((AlarmCheckBinding) getBinding()).content.alarmCheckText;
        textView.setText(spannableString);
    }

    @Override
    public final ViewBinding inflateViewBinding() {
        // Inflated without a parent. The root must be a CoordinatorLayout, because it is cast to
        // one below.
        View view = getLayoutInflater().inflate(R.layout.activity_alarm_check, null, false);
        // missingId always holds the root-level id being checked, so a failure names the first
        // view that was not found, in the fixed order of the checks.
        int missingId = R.id.appbar;
        AppBarLayout appbar = (AppBarLayout) ViewBindings.findChildViewById(view, R.id.appbar);
        // Leaving this block, whether by break or after a failed root-level check, reaches the
        // throw that reports missingId.
        missingView: {
            if (appbar != null) {
                missingId = R.id.collapsing_toolbar;
                // collapsing_toolbar, see_comments and title_container are only checked for
                // presence; the binding keeps no reference to them.
                if (ViewBindings.findChildViewById(view, R.id.collapsing_toolbar) != null) {
                    CoordinatorLayout coordinator = (CoordinatorLayout) view;
                    missingId = R.id.content;
                    View contentView = ViewBindings.findChildViewById(view, R.id.content);
                    if (contentView != null) {
                        // Children of content are looked up under the content view, and a missing
                        // one is reported through missingContentId by the throw after this chain.
                        int missingContentId = R.id.alarm_check_text;
                        TextView alarmCheckText = (TextView) ViewBindings.findChildViewById(contentView, R.id.alarm_check_text);
                        if (alarmCheckText != null) {
                            missingContentId = R.id.alarm_check_title;
                            TextView alarmCheckTitle = (TextView) ViewBindings.findChildViewById(contentView, R.id.alarm_check_title);
                            if (alarmCheckTitle != null) {
                                missingContentId = R.id.enter_button;
                                Button enterButton = (Button) ViewBindings.findChildViewById(contentView, R.id.enter_button);
                                if (enterButton != null) {
                                    missingContentId = R.id.exit_button;
                                    Button exitButton = (Button) ViewBindings.findChildViewById(contentView, R.id.exit_button);
                                    if (exitButton != null) {
                                        missingContentId = R.id.progress_bar;
                                        ProgressBar progressBar = (ProgressBar) ViewBindings.findChildViewById(contentView, R.id.progress_bar);
                                        if (progressBar != null) {
                                            // The content root is cast to NestedScrollView when
                                            // its binding is built.
                                            ContentBinding content = new ContentBinding((NestedScrollView) contentView, alarmCheckText, alarmCheckTitle, enterButton, exitButton, progressBar);
                                            missingId = R.id.see_comments;
                                            if (ViewBindings.findChildViewById(view, R.id.see_comments) != null) {
                                                missingId = R.id.status;
                                                TextView status = (TextView) ViewBindings.findChildViewById(view, R.id.status);
                                                if (status != null) {
                                                    missingId = R.id.status_icon;
                                                    ImageView statusIcon = (ImageView) ViewBindings.findChildViewById(view, R.id.status_icon);
                                                    if (statusIcon != null) {
                                                        missingId = R.id.title_container;
                                                        if (ViewBindings.findChildViewById(view, R.id.title_container) != null) {
                                                            missingId = R.id.toolbar_layout;
                                                            View toolbarView = ViewBindings.findChildViewById(view, R.id.toolbar_layout);
                                                            if (toolbarView != null) {
                                                                ToolbarBinding toolbar = ToolbarBinding.bind(toolbarView);
                                                                // The same CoordinatorLayout fills two constructor
                                                                // slots.
                                                                return new AlarmCheckBinding(coordinator, appbar, coordinator, content, status, statusIcon, toolbar);
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                            // Reached when a root-level view after content is
                                            // missing. It skips the content throw, so the failing
                                            // missingId is reported.
                                            break missingView;
                                        }
                                    }
                                }
                            }
                        }
                        String resourceName = contentView.getResources().getResourceName(missingContentId);
                        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
                    }
                }
            }
        }
        // getResourceName gives the package:type/entry form of the id for the message.
        String resourceName = view.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    public final void hideProgress() {
        ProgressBar progressBar = ((AlarmCheckBinding) getBinding()).content.progressBar;
        // Hiding goes through UiHelpers.hide rather than setting the visibility directly.
        UiHelpers.hide(progressBar);
    }
}
