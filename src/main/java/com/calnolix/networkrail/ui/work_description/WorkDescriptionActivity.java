/*
 * Drives a form where the user picks a work type, enters a job reference and a work duration, then
 * submits. Views are bound in inflateViewBinding, and onCreate reads the Site extra, fills the
 * type dropdown and attaches listeners. setUpViewModelStateObservers wires three collectors to the
 * view model's flows. updateSubmitEnabled and validateJobReference write isSubmitEnabled and
 * errorMessage, and the collectors mirror those values onto the enter button and the job reference
 * error. uiState drives the progress bar, the error dialog, going back and the move to
 * AlarmCheckActivity.
 */
package com.calnolix.networkrail.ui.work_description;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.LifecycleOwnerKt;
import androidx.lifecycle.ViewModelLazy;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.base.BaseBindingActivity;

import app.workdescription.ViewClickListener;

import com.google.android.material.textfield.TextInputLayout;
import com.calnolix.networkrail.R;
import com.calnolix.networkrail.ui.alarm_check.AlarmCheckActivity;

import kotlin.text.StringsKt;

import app.belnolin.UiHelpers;

import java.io.Serializable;
import java.util.ArrayList;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;

import app.alarmcheck.ActivityClickListener;

import app.model.Site;
import app.model.WorkType;

import ui.ToolbarBinding;
import ui.WorkDescriptionBinding;

import workdescription.FocusChangeListener;
import workdescription.JobReferenceTextWatcher;
import workdescription.WorkTypeItemClickListener;
import workdescription.WorkTypeTextWatcher;

public final class WorkDescriptionActivity extends BaseBindingActivity {
    /**
     * Taken from the "Site" intent extra in onCreate; stays null when the intent has no extras.
     */
    public Site site;
    public Integer selectedHour;
    public Integer selectedMinute;
    /**
     * Holds the view model lazily: it is built from the activity's store, factory and extras on
     * first access and the same instance is returned afterwards.
     */
    public final ViewModelLazy<WorkDescriptionViewModel> viewModelLazy;

    // Looks up every required view and fails with the missing view's resource name.
    @Override
    public final ViewBinding inflateViewBinding() {
        // Inflated without a parent, so the root can later be cast to ConstraintLayout and passed
        // as the binding's root view.
        View view = getLayoutInflater().inflate(R.layout.activity_work_description, null, false);
        // missingId is set to each id just before that id is looked up, so the thrown message names
        // the first view not found. Keep each assignment in front of its lookup when reordering.
        int missingId = R.id.container;
        // Views that are only checked for presence, such as container, footer_logo and
        // form_background, are not kept in the binding.
        if (ViewBindings.findChildViewById(view, R.id.container) != null) {
            missingId = R.id.enter_button;
            Button enterButton = (Button) ViewBindings.findChildViewById(view, R.id.enter_button);
            if (enterButton != null) {
                missingId = R.id.enter_site_text;
                if (ViewBindings.findChildViewById(view, R.id.enter_site_text) != null) {
                    missingId = R.id.footer_logo;
                    if (ViewBindings.findChildViewById(view, R.id.footer_logo) != null) {
                        missingId = R.id.form_background;
                        if (ViewBindings.findChildViewById(view, R.id.form_background) != null) {
                            missingId = R.id.job_reference_field;
                            EditText jobReferenceField = (EditText) ViewBindings.findChildViewById(view, R.id.job_reference_field);
                            if (jobReferenceField != null) {
                                missingId = R.id.job_reference_field_layout;
                                TextInputLayout jobReferenceFieldLayout = (TextInputLayout) ViewBindings.findChildViewById(view,
                                        R.id.job_reference_field_layout);
                                if (jobReferenceFieldLayout != null) {
                                    missingId = R.id.progress_bar;
                                    ProgressBar progressBar = (ProgressBar) ViewBindings.findChildViewById(view, R.id.progress_bar);
                                    if (progressBar != null) {
                                        missingId = R.id.toolbar_layout;
                                        View toolbarView = ViewBindings.findChildViewById(view, R.id.toolbar_layout);
                                        if (toolbarView != null) {
                                            // The toolbar's sub-binding is built here but its
                                            // result is not stored in WorkDescriptionBinding.
                                            ToolbarBinding.bind(toolbarView);
                                            missingId = R.id.work_duration_field;
                                            EditText workDurationField = (EditText) ViewBindings.findChildViewById(view,
                                                    R.id.work_duration_field);
                                            if (workDurationField != null) {
                                                missingId = R.id.work_duration_field_layout;
                                                if (ViewBindings.findChildViewById(view,
                                                        R.id.work_duration_field_layout) != null) {
                                                    missingId = R.id.work_type_spinner;
                                                    AutoCompleteTextView workTypeSpinner = (AutoCompleteTextView) ViewBindings.findChildViewById(view,
                                                            R.id.work_type_spinner);
                                                    if (workTypeSpinner != null) {
                                                        missingId = R.id.work_type_spinner_layout;
                                                        if (ViewBindings.findChildViewById(view,
                                                                R.id.work_type_spinner_layout) != null) {
                                                            // Reached only when all thirteen lookups succeeded;
                                                            // the root and six of the found views are passed in.
                                                            return new WorkDescriptionBinding((ConstraintLayout) view,
                                                                    enterButton, jobReferenceField, jobReferenceFieldLayout, progressBar, workDurationField, workTypeSpinner);
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Any failed lookup falls through to here with missingId naming it; for example, a layout
        // lacking progress_bar reports that id's full resource name.
        String resourceName = view.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    /**
     * Registers three collectors on the lifecycle scope, one each for errorMessage,
     * isSubmitEnabled and uiState; each collector passed in is a prototype whose create makes a
     * fresh copy holding the emitted value.
     */
    @Override
    public final void setUpViewModelStateObservers() {
        // Shows the string resource from errorMessage as the job reference error, or clears the
        // error when the value is null.
        @DebugMetadata(c = "com.calnolix.networkrail.ui.work_description.WorkDescriptionActivity$setUpViewModelStateObservers$1", f = "WorkDescriptionActivity.kt", l = {}, m = "invokeSuspend")
        final class ErrorMessageCollector extends SuspendLambda implements Function2<Object, Object, Object> {
            // Emitted value for this run: a string resource id or null.
            public Object collectedValue;

            @Override
            public final Object invokeSuspend(Object result) {
                ResultKt.throwOnFailure(result);
                Integer messageRes = (Integer) collectedValue;
                Unit shown;
                // shown is null only when messageRes is null, so exactly one branch sets the
                // error: an id such as R.string.mandatory_field shows that text, and null clears
                // it.
                if (messageRes != null) {
                    WorkDescriptionActivity activity = WorkDescriptionActivity.this;
                    ((WorkDescriptionBinding) activity.getBinding()).jobReferenceFieldLayout
                            .setError(activity.getString(messageRes));
                    shown = Unit.INSTANCE;
                } else {
                    shown = null;
                }
                if (shown == null) {
                    ((WorkDescriptionBinding) getBinding()).jobReferenceFieldLayout.setError(null);
                }
                return Unit.INSTANCE;
            }

            // Created with a null completion as the prototype handed to collectFlow; each run
            // comes from create.
            public ErrorMessageCollector(Continuation<? super ErrorMessageCollector> completion) {
                super(2, (Continuation) completion);
            }

            // Makes a new collector per emission and stores the value in it, leaving the prototype
            // unchanged.
            @Override
            public final Continuation<Unit> create(Object value, Continuation<?> completion) {
                ErrorMessageCollector collector = new ErrorMessageCollector((Continuation) completion);
                collector.collectedValue = value;
                return (Continuation<Unit>) (Continuation) collector;
            }

            @Override
            public final Object invoke(Object value, Object completion) {
                // Runs the body straight away; invokeSuspend has no suspension points, so it
                // finishes within this call.
                return ((ErrorMessageCollector) (Object) create(value, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
            }
        }
        UiHelpers.collectFlow(LifecycleOwnerKt.getLifecycleScope(this), getViewModel().errorMessage, new ErrorMessageCollector(null));
        // Mirrors isSubmitEnabled onto the enter button's enabled state.
        @DebugMetadata(c = "com.calnolix.networkrail.ui.work_description.WorkDescriptionActivity$setUpViewModelStateObservers$2", f = "WorkDescriptionActivity.kt", l = {}, m = "invokeSuspend")
        final class SubmitEnabledCollector extends SuspendLambda implements Function2<Object, Object, Object> {
            public boolean collectedValue;

            @Override
            public final Object invokeSuspend(Object result) {
                ResultKt.throwOnFailure(result);
                boolean enabled = collectedValue;
                ((WorkDescriptionBinding) getBinding()).enterButton.setEnabled(enabled);
                return Unit.INSTANCE;
            }

            public SubmitEnabledCollector(Continuation<? super SubmitEnabledCollector> completion) {
                super(2, (Continuation) completion);
            }

            @Override
            public final Continuation<Unit> create(Object value, Continuation<?> completion) {
                SubmitEnabledCollector collector = new SubmitEnabledCollector((Continuation) completion);
                // The flow holds Booleans, so the value is unboxed here before the body runs.
                collector.collectedValue = (Boolean) value;
                return (Continuation<Unit>) (Continuation) collector;
            }

            @Override
            public final Object invoke(Object value, Object completion) {
                return ((SubmitEnabledCollector) (Object) create(value, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
            }
        }
        UiHelpers.collectFlow(LifecycleOwnerKt.getLifecycleScope(this), getViewModel().isSubmitEnabled, new SubmitEnabledCollector(null));
        // Maps each uiState value to a screen action.
        @DebugMetadata(c = "com.calnolix.networkrail.ui.work_description.WorkDescriptionActivity$setUpViewModelStateObservers$3", f = "WorkDescriptionActivity.kt", l = {}, m = "invokeSuspend")
        final class UiStateCollector extends SuspendLambda implements Function2<Object, Object, Object> {
            public Object collectedValue;

            @Override
            public final Object invokeSuspend(Object result) {
                ResultKt.throwOnFailure(result);
                WorkDescriptionViewModel.UiState state = (WorkDescriptionViewModel.UiState) collectedValue;
                WorkDescriptionActivity activity = WorkDescriptionActivity.this;
                // Idle, the flow's initial value, falls through with no action, as does any state
                // none of the branches match.
                if (!Intrinsics.areEqual(state, WorkDescriptionViewModel.UiState.Idle.INSTANCE)) {
                    if (state instanceof WorkDescriptionViewModel.UiState.NavigateToAlarmCheck) {
                        activity.hideProgress();
                        Intent intent = new Intent(activity, AlarmCheckActivity.class);
                        // NEW_TASK with CLEAR_TASK starts AlarmCheckActivity in a fresh task and
                        // removes this screen and those beneath it, so back cannot return to the
                        // form.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        activity.startActivity(intent);
                    } else if (state instanceof WorkDescriptionViewModel.UiState.ShowError) {
                        // Re-enables submit through the flow rather than the button directly, so
                        // SubmitEnabledCollector applies it and the flow keeps matching the
                        // button.
                        activity.getViewModel().isSubmitEnabled.setValue(Boolean.TRUE);
                        activity.hideProgress();
                        WorkDescriptionViewModel.UiState.ShowError error = (WorkDescriptionViewModel.UiState.ShowError) state;
                        // The dialog text is built by the ApiError from the activity and the
                        // server message.
                        UiHelpers.showAlertDialog(activity, error.apiError.getDescription(activity, error.apiMessage), null);
                    } else if (Intrinsics.areEqual(state, WorkDescriptionViewModel.UiState.Loading.INSTANCE)) {
                        View progressBar = ((WorkDescriptionBinding) activity.getBinding()).progressBar;
                        // Every other handled state hides the bar again.
                        progressBar.setVisibility(View.VISIBLE);
                    } else if (Intrinsics.areEqual(state, WorkDescriptionViewModel.UiState.HideProgress.INSTANCE)) {
                        // HideProgress hides the bar and then leaves the screen through goBack.
                        activity.hideProgress();
                        activity.goBack();
                    }
                }
                return Unit.INSTANCE;
            }

            public UiStateCollector(Continuation<? super UiStateCollector> completion) {
                super(2, (Continuation) completion);
            }

            @Override
            public final Continuation<Unit> create(Object value, Continuation<?> completion) {
                UiStateCollector collector = new UiStateCollector((Continuation) completion);
                collector.collectedValue = value;
                return (Continuation<Unit>) (Continuation) collector;
            }

            @Override
            public final Object invoke(Object value, Object completion) {
                return ((UiStateCollector) (Object) create(value, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
            }
        }
        // collectFlow is given this activity's lifecycle scope, so collection is tied to the
        // activity's lifecycle.
        UiHelpers.collectFlow(LifecycleOwnerKt.getLifecycleScope(this), getViewModel().uiState, new UiStateCollector(null));
    }

    /**
     * Recomputes whether submit is allowed from the trimmed text of all three fields and writes it
     * to isSubmitEnabled, which the button observes.
     */
    public final void updateSubmitEnabled() {
        WorkDescriptionViewModel model = getViewModel();
        WorkType workType = WorkType.Companion.getWorkType(
                StringsKt.trim((CharSequence) ((WorkDescriptionBinding) getBinding()).workTypeSpinner.getText().toString()).toString(), this);
        String workTypeText = StringsKt.trim((CharSequence) ((WorkDescriptionBinding) getBinding()).workTypeSpinner.getText().toString()).toString();
        String jobReference = StringsKt.trim((CharSequence) ((WorkDescriptionBinding) getBinding()).jobReferenceField.getText().toString()).toString();
        String workDuration = StringsKt.trim((CharSequence) ((WorkDescriptionBinding) getBinding()).workDurationField.getText().toString()).toString();
        // Choosing non-intrusive work clears any job reference error, since the reference is then
        // not required.
        if (workType == WorkType.NON_INTRUSIVE) {
            model.errorMessage.setValue(null);
        }
        // A job reference is only required for intrusive work.
        boolean enabled = !StringsKt.isBlank(workTypeText) && (workType == WorkType.NON_INTRUSIVE || !StringsKt.isBlank(jobReference))
                && !StringsKt.isBlank(workDuration);
        // For example, a non-blank work type text that does not map to NON_INTRUSIVE, a blank
        // reference and duration "2" give false; typing reference "J1" makes it true. A blank
        // duration or blank type text always gives false.
        model.isSubmitEnabled.setValue(enabled);
    }

    /**
     * Sets the mandatory-field error only for INTRUSIVE work with a blank trimmed reference; every
     * other case writes null, which ErrorMessageCollector turns into a cleared error.
     */
    public final void validateJobReference() {
        WorkDescriptionViewModel model = getViewModel();
        WorkType workType = WorkType.Companion.getWorkType(
                StringsKt.trim((CharSequence) ((WorkDescriptionBinding) getBinding()).workTypeSpinner.getText().toString()).toString(), this);
        String jobReference = StringsKt.trim((CharSequence) ((WorkDescriptionBinding) getBinding()).jobReferenceField.getText().toString()).toString();
        Integer messageRes;
        if (workType == WorkType.INTRUSIVE && StringsKt.isBlank(jobReference)) {
            messageRes = R.string.mandatory_field;
        } else {
            messageRes = null;
        }
        model.errorMessage.setValue(messageRes);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setUpToolbar(R.string.enter_site_request_title, true);
        // With no extras at all, site is left null; with extras but no Site under "Site",
        // checkNotNull throws.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            Serializable serializable;
            // API 33 added the typed getSerializable; older versions read the raw value and keep
            // it only if it is a Site.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                serializable = extras.getSerializable("Site", Site.class);
            } else {
                Serializable rawSite = extras.getSerializable("Site");
                serializable = (Site) (!(rawSite instanceof Site) ? null : rawSite);
            }
            Intrinsics.checkNotNull(serializable);
            site = (Site) serializable;
        }

        // Dropdown entries follow the enum's declaration order, each shown by the text from
        // getDescription.
        WorkType[] workTypes = WorkType.values();
        ArrayList list = new ArrayList<>(workTypes.length);
        for (WorkType type : workTypes) {
            list.add(type.getDescription(this));
        }
        ArrayAdapter adapter = new ArrayAdapter<>(this, R.layout.spinner_drop, list);

        ((WorkDescriptionBinding) getBinding()).workTypeSpinner.setAdapter(adapter);
        ((WorkDescriptionBinding) getBinding()).enterButton.setOnClickListener(new ViewClickListener(1, this));
        ((WorkDescriptionBinding) getBinding()).jobReferenceField.setOnFocusChangeListener(new FocusChangeListener(this));
        EditText jobReferenceField = ((WorkDescriptionBinding) getBinding()).jobReferenceField;
        UiHelpers.addTextWatcher(jobReferenceField, new JobReferenceTextWatcher(this));
        ((WorkDescriptionBinding) getBinding()).workTypeSpinner.setOnItemClickListener(new WorkTypeItemClickListener(this));
        ((WorkDescriptionBinding) getBinding()).workTypeSpinner.setOnFocusChangeListener(new FocusChangeListener(this));
        AutoCompleteTextView workTypeSpinner = ((WorkDescriptionBinding) getBinding()).workTypeSpinner;
        UiHelpers.addTextWatcher(workTypeSpinner, new WorkTypeTextWatcher(this));
        ((WorkDescriptionBinding) getBinding()).workDurationField.setOnClickListener(new ActivityClickListener(this, 3));
    }

    /**
     * Only wires the lazy holder; none of the three providers is called here, so the view model is
     * first built on getViewModel.
     */
    public WorkDescriptionActivity() {
        ViewModelFactoryProvider factoryProducer = new ViewModelFactoryProvider(this);
        viewModelLazy = new ViewModelLazy<>(Reflection.getOrCreateKotlinClass(WorkDescriptionViewModel.class),
                new ViewModelStoreProvider(this), factoryProducer, new CreationExtrasProvider(this));
    }

    /**
     * Static entry point to updateSubmitEnabled for code that holds only an activity reference.
     */
    public static final void callUpdateSubmitEnabled(WorkDescriptionActivity activity) {
        activity.updateSubmitEnabled();
    }

    /**
     * First call builds the view model through viewModelLazy; later calls return the same
     * instance.
     */
    public final WorkDescriptionViewModel getViewModel() {
        return (WorkDescriptionViewModel) viewModelLazy.getValue();
    }

    public final void hideProgress() {
        ProgressBar progressBar = ((WorkDescriptionBinding) getBinding()).progressBar;
        UiHelpers.hide(progressBar);
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Recomputes the button state on every resume, so it matches the field text after
        // returning to this screen.
        updateSubmitEnabled();
    }
}
