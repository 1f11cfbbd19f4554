/*
 * Drives the work-in-progress screen: it builds its view binding by hand, fills a list with every
 * WorkInProgressItem value and shows the site and work details of the WorkActivity passed in the
 * launching intent. A lazily created WorkInProgressViewModel is asked to check for app updates in
 * onCreate, and its UI-state flow is collected so each state shows progress, an error or an update
 * dialog, or moves to another screen. List clicks arrive through the adapter's events and open key
 * validation or a book-off confirmation. The adapter field must be set before onCreate and
 * setUpViewModelStateObservers read it, or they throw. Back must be pressed twice within two
 * seconds to finish.
 */
package com.calnolix.networkrail.ui.work_in_progress;

import app.common.ExitClickListener;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.LifecycleOwnerKt;
import androidx.lifecycle.ViewModelLazy;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.alarmcheck.DialogConfirmClickListener;
import app.belnolin.UiHelpers;
import app.fenrotor.LogOutDialogListener;
import app.model.WorkActivity;
import app.workinprogress.BaseInjectActivity;
import app.workinprogress.LogoutMenuListener;
import app.workinprogress.WipListAdapter;
import app.workinprogress.WorkInProgressItem;

import com.calnolix.networkrail.R;
import com.calnolix.networkrail.ui.alarm_check.AlarmCheckActivity;
import com.calnolix.networkrail.ui.login.LoginActivity;
import com.calnolix.networkrail.ui.validate_key.ValidateKeyActivity;

import app.base.BaseBindingActivity;

import kotlin.coroutines.Continuation;

import kotlin.ResultKt;
import kotlin.Unit;

import ui.ToolbarBinding;
import ui.ActivityWorkInProgressBinding;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;

import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

public final class WorkInProgressActivity extends BaseInjectActivity {

    /**
     * Set in onCreate only when the launch intent carries extras, and used there to fill the
     * header texts.
     */
    public WorkActivity workActivity;
    /**
     * Must be assigned before onCreate and setUpViewModelStateObservers use it; each read while it
     * is null throws UninitializedPropertyAccessException.
     */
    public WipListAdapter workInProgressAdapter;
    /**
     * This same list object is handed to the adapter in onCreate, so refilling it changes what the
     * adapter shows.
     */
    public final ArrayList workInProgressItems;
    /**
     * True only during the two seconds after a first back press; a second press in that window
     * finishes the activity.
     */
    public boolean backPressedOnce;
    /**
     * The view model is created on the first getValue call, using the store, factory and extras
     * getters built in the constructor, and the same instance is returned after that.
     */
    public final ViewModelLazy viewModelDelegate;


    /**
     * Inflates the layout without a parent and checks the required children in a fixed order,
     * stopping at the first one that is absent. footer_logo and title_container are only checked
     * for presence and are not kept in the binding. The root must be a RelativeLayout for the
     * final cast.
     */
    @Override
    public final ViewBinding inflateViewBinding() {
        View view = getLayoutInflater().inflate(R.layout.activity_work_in_progress, null, false);
        
        // missingId always holds the id last looked up, so the exception names the first view that
        // was missing.
        int missingId = R.id.footer_logo;
        if (ViewBindings.findChildViewById(view, missingId) != null) {
            missingId = R.id.job_reference;
            TextView jobReference = (TextView) ViewBindings.findChildViewById(view, missingId);
            if (jobReference != null) {
                missingId = R.id.site_id;
                TextView siteId = (TextView) ViewBindings.findChildViewById(view, missingId);
                if (siteId != null) {
                    missingId = R.id.site_name;
                    TextView siteName = (TextView) ViewBindings.findChildViewById(view, missingId);
                    if (siteName != null) {
                        missingId = R.id.title_container;
                        if (ViewBindings.findChildViewById(view, missingId) != null) {
                            missingId = R.id.toolbar_layout;
                            View toolbarView = ViewBindings.findChildViewById(view, missingId);
                            if (toolbarView != null) {
                                ToolbarBinding toolbarBinding = ToolbarBinding.bind(toolbarView);
                                
                                missingId = R.id.wip_options_list;
                                RecyclerView recyclerView = (RecyclerView) ViewBindings.findChildViewById(view, missingId);
                                if (recyclerView != null) {
                                    missingId = R.id.wip_progress_bar;
                                    ProgressBar progressBar = (ProgressBar) ViewBindings.findChildViewById(view, missingId);
                                    if (progressBar != null) {
                                        missingId = R.id.work_type;
                                        TextView workType = (TextView) ViewBindings.findChildViewById(view, missingId);
                                        if (workType != null) {
                                            return new ActivityWorkInProgressBinding((RelativeLayout) view, jobReference, siteId, siteName, toolbarBinding, recyclerView, progressBar, workType);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when a lookup returned null; for example, if site_name is missing,
        // missingId still holds R.id.site_name and the message names that resource.
        String resourceName = view.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    /**
     * Starts collecting the view model's UI states and observing the adapter's list events, both
     * tied to this activity. It reads workInProgressAdapter, so that field must be set first.
     */
    @Override
    public final void setUpViewModelStateObservers() {

        @DebugMetadata(c = "com.calnolix.networkrail.ui.work_in_progress.WorkInProgressActivity$setUpViewModelStateObservers$1", f = "WorkInProgressActivity.kt", l = {}, m = "invokeSuspend")
        final class ViewModelStateObserver extends SuspendLambda implements Function2<Object, Continuation<? super Unit>, Object> {

            // The state emitted by the flow, stored by create before invokeSuspend reads it.
            public Object viewModelState;

            @Override
            public final Object invoke(Object value, Continuation<? super Unit> completion) {
                // Each emitted value gets a fresh observer through create and is then handled in a
                // single invokeSuspend call.
                return ((ViewModelStateObserver) (Object) create((WorkInProgressViewModel.UiState) value, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
            }

            @Override
            public final Object invokeSuspend(Object result) {
                // Rethrows if the coroutine resumed with a failure result; otherwise the result is
                // not used.
                ResultKt.throwOnFailure(result);
                WorkInProgressViewModel.UiState uiState = (WorkInProgressViewModel.UiState) viewModelState;
                WorkInProgressActivity activity = WorkInProgressActivity.this;
                // Idle does nothing here; every other known state is handled below, and unknown
                // ones are ignored.
                if (!Intrinsics.areEqual(uiState, WorkInProgressViewModel.UiState.Idle.INSTANCE)) {
                    if (Intrinsics.areEqual(uiState, WorkInProgressViewModel.UiState.NavigateToLogin.INSTANCE)) {
                        // NavigateToLogin leaves this screen for the login screen, using the same
                        // flags as the NavigateToAlarmCheck branch.
                        Intent intent = new Intent(activity, LoginActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        activity.startActivity(intent);
                    } else if (uiState instanceof WorkInProgressViewModel.UiState.ShowError) {
                        // Hides the spinner before the alert, so the error dialog does not appear
                        // over a load indicator.
                        activity.hideProgressBar();
                        WorkInProgressViewModel.UiState.ShowError showError = (WorkInProgressViewModel.UiState.ShowError) uiState;
                        UiHelpers.showAlertDialog(activity, showError.getApiError().getDescription(activity, showError.getApiMessage()), null);
                    } else if (Intrinsics.areEqual(uiState, WorkInProgressViewModel.UiState.Loading.INSTANCE)) {
                        View view = ((ActivityWorkInProgressBinding) activity.getViewBinding()).wipProgressBar;
                        Intrinsics.checkNotNullExpressionValue(view, "mViewBinding.wipProgressBar");
                        // Loading shows the progress bar rather than hiding it.
                        view.setVisibility(View.VISIBLE);
                    } else if (Intrinsics.areEqual(uiState, WorkInProgressViewModel.UiState.HideProgress.INSTANCE)) {
                        // Unlike ShowError, HideProgress also leaves the screen through goBack
                        // after hiding the spinner.
                        activity.hideProgressBar();
                        activity.goBack();
                    } else if (Intrinsics.areEqual(uiState, WorkInProgressViewModel.UiState.OptionalUpdate.INSTANCE)) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                        
                        builder.setTitle(R.string.app_name);
                        builder.setMessage(R.string.new_app_update_available);
                        builder.setPositiveButton(R.string.update, new LogOutDialogListener(activity, 1));
                        builder.setNegativeButton(R.string.button_cancel, null);
                        builder.show();
                    } else if (Intrinsics.areEqual(uiState, WorkInProgressViewModel.UiState.ForceUpdate.INSTANCE)) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                        
                        builder.setTitle(R.string.app_name);
                        builder.setMessage(R.string.new_app_update_required);
                        // A forced update cannot be dismissed by back or by touching outside; the
                        // only ways out are the update and exit buttons.
                        builder.setCancelable(false);
                        builder.setPositiveButton(R.string.update, new LogOutDialogListener(activity, 1));
                        builder.setNegativeButton(R.string.exit, new ExitClickListener(activity));
                        builder.show();
                    } else if (uiState instanceof WorkInProgressViewModel.UiState.NavigateToAlarmCheck) {
                        activity.hideProgressBar();
                        Intent intent = new Intent(activity, AlarmCheckActivity.class);
                        // NEW_TASK together with CLEAR_TASK clears the current task, so this
                        // screen is not left underneath the alarm-check screen.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        activity.startActivity(intent);
                    }
                }
                return Unit.INSTANCE;
            }

            public ViewModelStateObserver(Continuation<? super ViewModelStateObserver> continuation) {
                // Arity 2 matches Function2: the emitted state and the continuation.
                super(2, (Continuation) continuation);
            }

            @Override
            public final Continuation<Unit> create(Object value, Continuation<?> continuation) {
                ViewModelStateObserver viewModelStateObserver = new ViewModelStateObserver((Continuation) continuation);
                viewModelStateObserver.viewModelState = value;
                return (Continuation<Unit>) (Continuation) viewModelStateObserver;
            }
        }

        // Collection runs in this activity's lifecycle scope, so it is cancelled when that scope
        // ends with the activity.
        UiHelpers.collectFlow(LifecycleOwnerKt.getLifecycleScope(this), ((WorkInProgressViewModel) viewModelDelegate.getValue()).getUiState(), new ViewModelStateObserver(null));

        WipListAdapter adapter = workInProgressAdapter;
        // Throws UninitializedPropertyAccessException if the adapter was never set; the throw null
        // after it is never reached.
        if (adapter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("workInProgressAdapter");
            throw null;
        }


        final class ListEventObserver extends Lambda implements Function1 {


            @Override
            public final Object invoke(Object value) {
                WipListAdapter.WipListEvent wipListEvent = (WipListAdapter.WipListEvent) value;

                Intrinsics.checkNotNullParameter(wipListEvent, "it");
                WorkInProgressActivity activity = WorkInProgressActivity.this;
                if (wipListEvent instanceof WipListAdapter.WipListEvent.ItemClicked) {
                    // Dispatches on the clicked item's enum ordinal: 0 opens key validation, 1
                    // asks for book-off confirmation, and any later item does nothing.
                    int ordinal = ((WipListAdapter.WipListEvent.ItemClicked) wipListEvent).workInProgressItem.ordinal();
                    if (ordinal != 0) {

                        if (ordinal == 1) {
                            String message = activity.getString(R.string.book_off_confirmation_message);
                            Intrinsics.checkNotNullExpressionValue(message, "getString(R.string.book_off_confirmation_message)");
                            String yes = activity.getString(R.string.yes);
                            Intrinsics.checkNotNullExpressionValue(yes, "getString(R.string.yes)");
                            String no = activity.getString(R.string.no);
                            Intrinsics.checkNotNullExpressionValue(no, "getString(R.string.no)");

                            UiHelpers.showActionDialog(activity, message, yes, no, new DialogConfirmClickListener(activity, 1));
                        }
                    } else {
                        Intent intent = new Intent(activity, ValidateKeyActivity.class);
                        Bundle bundle = new Bundle();
                        // The boolean SimpleUpdate extra is passed to the key screen. No task
                        // flags are set here, unlike the alarm-check route, so this screen stays
                        // in the back stack.
                        bundle.putBoolean("SimpleUpdate", true);
                        intent.putExtras(bundle);
                        activity.startActivity(intent);
                    }
                }
                return Unit.INSTANCE;
            }

            public ListEventObserver() {
                super(1);
            }

        }

        // The observer is registered with this activity as lifecycle owner, so its delivery
        // follows the activity's lifecycle.
        adapter.events.observe(this, new ListEventObserver()::invoke);
    }


    /**
     * Sets up the toolbar and then, only if the intent has extras, reads the WorkActivity, fills
     * the list and the header. The update check and the back handler are set up either way.
     */
    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setUpToolbar(R.string.work_in_progress_title, false, false);
        ((ActivityWorkInProgressBinding) getViewBinding()).toolbarLayout.toolbarContainer.setOutlineProvider(null);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {

            Serializable serializable;
            // API 33 and later use the typed getSerializable; older releases fetch the raw value
            // and drop anything that is not a WorkActivity.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                serializable = extras.getSerializable("WorkActivity", WorkActivity.class);
            } else {
                Serializable rawWorkActivity = extras.getSerializable("WorkActivity");
                if (!(rawWorkActivity instanceof WorkActivity)) {
                    rawWorkActivity = null;
                }
                serializable = (WorkActivity) rawWorkActivity;
            }

            // Throws a NullPointerException if the extras lack a WorkActivity or hold another type
            // under that key.
            Intrinsics.checkNotNull(serializable);
            this.workActivity = (WorkActivity) serializable;
            DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(((ActivityWorkInProgressBinding) getViewBinding()).wipOptionsList.getContext(), DividerItemDecoration.VERTICAL);
            dividerItemDecoration.setDrawable(UiHelpers.getDrawable(this, R.drawable.divider));
            RecyclerView recyclerView = ((ActivityWorkInProgressBinding) getViewBinding()).wipOptionsList;
            // Tells the list that its size does not depend on adapter contents, so content changes
            // skip a full relayout.
            recyclerView.setHasFixedSize(true);
            WipListAdapter wipListAdapter = workInProgressAdapter;
            if (wipListAdapter != null) {
                recyclerView.setAdapter(wipListAdapter);
                recyclerView.addItemDecoration(dividerItemDecoration);
                WipListAdapter itemsAdapter = workInProgressAdapter;
                if (itemsAdapter != null) {
                    ArrayList items = workInProgressItems;
                    Intrinsics.checkNotNullParameter(items, "workInProgressItems");
                    // The adapter now refers to this same list, so the clear and refill below are
                    // what it will display.
                    itemsAdapter.items = items;
                    workInProgressItems.clear();
                    // Adds one row per enum value, in declaration order, replacing any earlier
                    // rows.
                    workInProgressItems.addAll(Arrays.asList(WorkInProgressItem.values()));
                    RecyclerView.Adapter recyclerAdapter = workInProgressAdapter;
                    if (recyclerAdapter != null) {
                        // A full refresh is needed because the list was changed in place without
                        // item-level notifications.
                        recyclerAdapter.notifyDataSetChanged();
                        TextView siteIdView = ((ActivityWorkInProgressBinding) getViewBinding()).siteId;
                        WorkActivity workActivity = this.workActivity;
                        Intrinsics.checkNotNull(workActivity);
                        String siteIdDesc = workActivity.getSiteIdDesc();
                        // Falls back to the raw site id when there is no description; for example,
                        // a null description with site id X shows X.
                        if (siteIdDesc == null) {
                            siteIdDesc = workActivity.getSiteId();
                        }
                        siteIdView.setText(siteIdDesc);
                        TextView siteNameView = ((ActivityWorkInProgressBinding) getViewBinding()).siteName;
                        siteNameView.setText(workActivity.getSiteName());
                        TextView workTypeView = ((ActivityWorkInProgressBinding) getViewBinding()).workType;
                        workTypeView.setText(workActivity.getWorkType().getDescription(this));
                        TextView jobReferenceView = ((ActivityWorkInProgressBinding) getViewBinding()).jobReference;
                        // Only the job reference goes through dashIfEmpty; the other header fields
                        // are set as returned.
                        jobReferenceView.setText(UiHelpers.dashIfEmpty(workActivity.getJobReference()));
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException("workInProgressAdapter");
                        throw null;
                    }
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("workInProgressAdapter");
                    throw null;
                }
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("workInProgressAdapter");
                throw null;
            }
        }
        ((WorkInProgressViewModel) viewModelDelegate.getValue()).checkAppUpdates();

        // Registered with this activity as owner and enabled from the start, so it replaces the
        // default back handling for the activity's lifetime.
        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public final void handleOnBackPressed() {
                WorkInProgressActivity workInProgressActivity = WorkInProgressActivity.this;
                // The first press only shows a hint; a press after it goes back
                if (workInProgressActivity.backPressedOnce) {
                    workInProgressActivity.finish();
                    return;
                }
                workInProgressActivity.backPressedOnce = true;
                String hint = workInProgressActivity.getString(R.string.press_back_twice_to_exit);
                Intrinsics.checkNotNullExpressionValue(hint, "getString(R.string.press_back_twice_to_exit)");
                UiHelpers.showToast(workInProgressActivity, hint);
                // Clears the flag on the main thread after 2000 ms. A press at 0 s shows the hint
                // and a press at 1.5 s finishes, but a second press at 2.5 s only shows the hint
                // again.
                Handler handler = new Handler(Looper.getMainLooper());
                handler.postDelayed(() -> workInProgressActivity.backPressedOnce = false, 2000);
            }
        });
    }


    /**
     * Called for ShowError, HideProgress and NavigateToAlarmCheck states.
     */
    public final void hideProgressBar() {
        ProgressBar progressBar = ((ActivityWorkInProgressBinding) getViewBinding()).wipProgressBar;
        Intrinsics.checkNotNullExpressionValue(progressBar, "mViewBinding.wipProgressBar");
        UiHelpers.makeInvisible(progressBar);
    }

    /**
     * Inflates the logout menu and attaches its click listener; returning true lets the menu be
     * shown.
     */
    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        Intrinsics.checkNotNullParameter(menu, "menu");
        getMenuInflater().inflate(R.menu.logout_menu, menu);
        menu.findItem(R.id.log_out_action)
                .setOnMenuItemClickListener(new LogoutMenuListener(this));
        return true;
    }


    /**
     * Only wires up the getters: the view model is not created until viewModelDelegate.getValue is
     * first called, and that is when the getters read the activity's store, factory and extras.
     */
    public WorkInProgressActivity() {
        DefaultViewModelFactoryGetter factoryProducer = new DefaultViewModelFactoryGetter(this);
        viewModelDelegate = new ViewModelLazy(Reflection.getOrCreateKotlinClass(WorkInProgressViewModel.class), new ViewModelStoreGetter(this), factoryProducer, new CreationExtrasGetter(this));
        workInProgressItems = new ArrayList();
    }
}
