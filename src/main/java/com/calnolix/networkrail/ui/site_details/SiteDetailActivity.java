/*
 * Shows one site's details: it reads a SiteId string from the launching intent, starts the site
 * lookup in SiteDetailViewModel's scope, and redraws whenever the view model's uiState changes.
 * inflateViewBinding builds the layout binding by hand and throws if any required view is missing.
 * The StateObserver coroutine handles each state: ShowSite fills the header name and thirteen
 * detail fields, ShowError hides the spinner and shows a dialog, ShowProgress shows the spinner,
 * and SessionEnded hides it and leaves the screen. The view model comes from a ViewModelLazy
 * backed by the three provider functions, so every getValue call returns the same instance.
 */
package com.calnolix.networkrail.ui.site_details;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.lifecycle.LifecycleOwnerKt;
import androidx.lifecycle.ViewModelKt;
import androidx.lifecycle.ViewModelLazy;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.belnolin.UiHelpers;
import app.model.Site;
import app.sitedetails.FindSiteCoroutineKt;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.calnolix.networkrail.R;

import base.ActivityClickListener;
import app.base.BaseBindingActivity;

import bindings.ContentBinding;
import bindings.SiteDetailBinding;
import ui.ToolbarBinding;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

/**
 * Reads its views only through getBinding(), cast to the SiteDetailBinding that inflateViewBinding
 * returns.
 */
public final class SiteDetailActivity extends BaseBindingActivity {

    /**
     * The view model is built on the first getValue() call using the factory and extras providers,
     * then stored in the activity's ViewModelStore. Later calls, including the one in
     * setUpViewModelStateObservers, return that stored instance, which also survives configuration
     * changes.
     */
    public final ViewModelLazy viewModelDelegate = new ViewModelLazy(Reflection.getOrCreateKotlinClass(SiteDetailViewModel.class), new ViewModelStoreProvider(this), new DefaultFactoryProvider(this), new ExtrasProvider(this));

    /**
     * Null until the first ShowSite state arrives. The observer writes it and then reads it back
     * for each field, throwing an uninitialized-property error naming site if it were null.
     */
    public Site site;

    /**
     * Called on every state that ends loading: site shown, error, and SessionEnded.
     */
    public final void hideProgress() {
        // Reaches the spinner through the nested content binding; the non-null check puts the
        // binding path in its message if the field were null.
        ProgressBar progressBar = ((SiteDetailBinding) getBinding()).content.progressBar;
        Intrinsics.checkNotNullExpressionValue(progressBar, "mViewBinding.content.progressBar");
        UiHelpers.makeInvisible(progressBar);
    }

    @Override
    public final ViewBinding inflateViewBinding() {
        // Inflated without a parent and not attached; the root is later cast to CoordinatorLayout
        // for the returned binding.
        View view = getLayoutInflater().inflate(R.layout.activity_site_detail, null, false);
        // missingId holds the id of the top-level view being checked, so a failed lookup reports that id.
        int missingId = R.id.appbar;
        // Lookups run in a fixed order and stop at the first missing view. appbar,
        // collapsing_toolbar, icon and title_container are only checked for presence and are not
        // stored in the binding.
        missingView:
        if (((AppBarLayout) ViewBindings.findChildViewById(view, R.id.appbar)) != null) {
            missingId = R.id.collapsing_toolbar;
            if (((CollapsingToolbarLayout) ViewBindings.findChildViewById(view, R.id.collapsing_toolbar)) != null) {
                // content is a nested layout. Its children are looked up inside it, and missingChildId tracks
                // the child being checked.
                missingId = R.id.content;
                View content = ViewBindings.findChildViewById(view, R.id.content);
                if (content != null) {
                    // Example: if easting is missing, accessPtW3w and confirmButton pass,
                    // missingChildId becomes R.id.easting, every enclosing if falls through, and
                    // the thrown message names easting.
                    int missingChildId = R.id.access_pt_w3w;
                    TextView accessPtW3w = (TextView) ViewBindings.findChildViewById(content, R.id.access_pt_w3w);
                    if (accessPtW3w != null) {
                        missingChildId = R.id.confirm_button;
                        Button confirmButton = (Button) ViewBindings.findChildViewById(content, R.id.confirm_button);
                        if (confirmButton != null) {
                            missingChildId = R.id.easting;
                            TextView easting = (TextView) ViewBindings.findChildViewById(content, R.id.easting);
                            if (easting != null) {
                                missingChildId = R.id.ee_coverage;
                                TextView eeCoverage = (TextView) ViewBindings.findChildViewById(content, R.id.ee_coverage);
                                if (eeCoverage != null) {
                                    missingChildId = R.id.elr;
                                    TextView elr = (TextView) ViewBindings.findChildViewById(content, R.id.elr);
                                    if (elr != null) {
                                        missingChildId = R.id.latitude;
                                        TextView latitude = (TextView) ViewBindings.findChildViewById(content, R.id.latitude);
                                        if (latitude != null) {
                                            missingChildId = R.id.lockenised;
                                            TextView lockenised = (TextView) ViewBindings.findChildViewById(content, R.id.lockenised);
                                            if (lockenised != null) {
                                                missingChildId = R.id.longitude;
                                                TextView longitude = (TextView) ViewBindings.findChildViewById(content, R.id.longitude);
                                                if (longitude != null) {
                                                    missingChildId = R.id.mileage;
                                                    TextView mileage = (TextView) ViewBindings.findChildViewById(content, R.id.mileage);
                                                    if (mileage != null) {
                                                        missingChildId = R.id.northing;
                                                        TextView northing = (TextView) ViewBindings.findChildViewById(content, R.id.northing);
                                                        if (northing != null) {
                                                            missingChildId = R.id.o2_coverage;
                                                            TextView o2Coverage = (TextView) ViewBindings.findChildViewById(content, R.id.o2_coverage);
                                                            if (o2Coverage != null) {
                                                                missingChildId = R.id.osgr;
                                                                TextView osgr = (TextView) ViewBindings.findChildViewById(content, R.id.osgr);
                                                                if (osgr != null) {
                                                                    missingChildId = R.id.progress_bar;
                                                                    ProgressBar progressBar = (ProgressBar) ViewBindings.findChildViewById(content, R.id.progress_bar);
                                                                    if (progressBar != null) {
                                                                        missingChildId = R.id.site_id;
                                                                        TextView siteId = (TextView) ViewBindings.findChildViewById(content, R.id.site_id);
                                                                        if (siteId != null) {
                                                                            missingChildId = R.id.site_w3w;
                                                                            TextView siteW3w = (TextView) ViewBindings.findChildViewById(content, R.id.site_w3w);
                                                                            if (siteW3w != null) {
                                                                                // Built only after all fifteen children of content
                                                                                // are found; content itself must be a
                                                                                // NestedScrollView or this cast throws.
                                                                                ContentBinding contentBinding = new ContentBinding((NestedScrollView) content, accessPtW3w, confirmButton, easting, eeCoverage, elr, latitude, lockenised, longitude, mileage, northing, o2Coverage, osgr, progressBar, siteId, siteW3w);
                                                                                missingId = R.id.icon;
                                                                                // Example: if icon is missing after content passed,
                                                                                // missingId is R.id.icon, the labeled break skips
                                                                                // the copy from missingChildId, and the message
                                                                                // names icon.
                                                                                if (((ImageView) ViewBindings.findChildViewById(view, R.id.icon)) != null) {
                                                                                    missingId = R.id.site_name;
                                                                                    TextView siteName = (TextView) ViewBindings.findChildViewById(view, R.id.site_name);
                                                                                    if (siteName != null) {
                                                                                        missingId = R.id.title_container;
                                                                                        if (((LinearLayout) ViewBindings.findChildViewById(view, R.id.title_container)) != null) {
                                                                                            missingId = R.id.toolbar_layout;
                                                                                            View toolbarLayout = ViewBindings.findChildViewById(view, R.id.toolbar_layout);
                                                                                            if (toolbarLayout != null) {
                                                                                                // The toolbar layout is wrapped by
                                                                                                // ToolbarBinding.bind, which supplies the
                                                                                                // toolbar.toolbarContainer that onCreate uses.
                                                                                                return new SiteDetailBinding((CoordinatorLayout) view, contentBinding, siteName, ToolbarBinding.bind(toolbarLayout));
                                                                                            }
                                                                                        }
                                                                                    }
                                                                                }
                                                                                // a missing top-level view is reported with its own id
                                                                                break missingView;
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
                        }
                    }
                    // Reached only when a child of content is missing. The labeled break skips
                    // this line for missing top-level views. Copying missingChildId makes the message name the
                    // inner view, not "content".
                    missingId = missingChildId;
                }
            }
        }
        // getResourceName turns the numeric id into its package:type/entry name for the message.
        String resourceName = view.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The toolbar title is the empty_text string, and the site name goes into the siteName
        // view once ShowSite arrives. The next line clears the toolbar container's outline
        // provider, which removes the shadow its elevation would cast.
        setUpToolbar(R.string.empty_text, true);
        ((SiteDetailBinding) getBinding()).toolbar.toolbarContainer.setOutlineProvider(null);
        // Without extras no lookup is launched, uiState stays Idle and the detail fields are never
        // filled, but the confirm button is still wired up.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            SiteDetailViewModel siteDetailViewModel = (SiteDetailViewModel) this.viewModelDelegate.getValue();
            // SiteId must be present as a String extra. checkNotNull throws if it is absent or
            // stored under another type, because getString returns null in both cases.
            String siteId = extras.getString("SiteId");
            Intrinsics.checkNotNull(siteId);
            siteDetailViewModel.getClass();
            // The lookup runs in the view model's scope, so it keeps running across a
            // configuration change and is cancelled when the view model is cleared. The lambda
            // ignores its scope argument and passes the view model, the id and the continuation to
            // findSiteCoroutine.
            BuildersKt.launch(ViewModelKt.getViewModelScope(siteDetailViewModel), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (scope, c) -> FindSiteCoroutineKt.findSiteCoroutine(siteDetailViewModel, siteId, c));
        }
        ((SiteDetailBinding) getBinding()).content.confirmButton.setOnClickListener(new ActivityClickListener(this, 1));
    }

    @Override
    public final void setUpViewModelStateObservers() {
        // Collection uses the activity's lifecycle scope. uiState is a StateFlow, which hands its
        // current value to each new collector, so the observer first receives the present state:
        // Idle on a fresh view model, or the last state when a stored one is reused.
        UiHelpers.collectFlow(LifecycleOwnerKt.getLifecycleScope(this), ((SiteDetailViewModel) this.viewModelDelegate.getValue()).uiState, new StateObserver(null));
    }

    /**
     * Runs once per emitted state: invoke creates a fresh instance holding the value and runs
     * invokeSuspend on it, which finishes without suspending.
     */
    @DebugMetadata(c = "com.calnolix.networkrail.ui.site_details.SiteDetailActivity$setUpViewModelStateObservers$1", f = "SiteDetailActivity.kt", l = {}, m = "invokeSuspend")
    public final class StateObserver extends SuspendLambda implements Function2<Object, Object, Object> {
        // The UiState being handled; it is set only by create.
        public Object state;

        // The instance built in setUpViewModelStateObservers passes a null continuation and serves
        // only as the prototype that create copies from.
        public StateObserver(Continuation continuation) {
            super(2, (Continuation) continuation);
        }

        @Override
        public final Continuation create(Object value, Continuation continuation) {
            // A new instance per value leaves the prototype's state field untouched, so each state
            // is handled by its own object.
            StateObserver stateObserver = new StateObserver(continuation);
            stateObserver.state = value;
            return stateObserver;
        }

        @Override
        public final Object invoke(Object value, Object completion) {
            // A value that is not a SiteDetailViewModel.UiState fails this cast with
            // ClassCastException.
            StateObserver stateObserver = (StateObserver) create((SiteDetailViewModel.UiState) value, (Continuation) completion);
            return stateObserver.invokeSuspend(Unit.INSTANCE);
        }

        @Override
        public final Object invokeSuspend(Object result) {
            // Rethrows if the coroutine was resumed with a failure instead of a value.
            ResultKt.throwOnFailure(result);
            SiteDetailViewModel.UiState uiState = (SiteDetailViewModel.UiState) this.state;
            SiteDetailActivity siteDetailActivity = SiteDetailActivity.this;
            // Idle is skipped entirely, so the screen keeps whatever it showed before.
            if (!Intrinsics.areEqual(uiState, SiteDetailViewModel.UiState.Idle.INSTANCE)) {
                if (uiState instanceof SiteDetailViewModel.UiState.ShowSite) {
                    siteDetailActivity.hideProgress();
                    // Every field below is read from this stored site. Each read repeats the null
                    // guard, which does not trip here because ShowSite rejects a null site.
                    siteDetailActivity.site = ((SiteDetailViewModel.UiState.ShowSite) uiState).site;
                    TextView siteNameView = ((SiteDetailBinding) siteDetailActivity.getBinding()).siteName;
                    Site site = siteDetailActivity.site;
                    if (site == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("site");
                        throw null;
                    }
                    siteNameView.setText(site.getSiteName());
                    TextView siteIdView = ((SiteDetailBinding) siteDetailActivity.getBinding()).content.siteId;
                    Site site2 = siteDetailActivity.site;
                    if (site2 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("site");
                        throw null;
                    }
                    siteIdView.setText(site2.getSiteId());
                    TextView lockenisedView = ((SiteDetailBinding) siteDetailActivity.getBinding()).content.lockenised;
                    Site site3 = siteDetailActivity.site;
                    if (site3 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("site");
                        throw null;
                    }
                    String lockenisedText;
                    String expression;
                    // The lockenised flag becomes the yes or no string resource; the expression
                    // text is used only in the error message if getString returned null.
                    if (site3.getLockenised()) {
                        lockenisedText = siteDetailActivity.getString(R.string.yes);
                        expression = "context.getString(R.string.yes)";
                    } else {
                        lockenisedText = siteDetailActivity.getString(R.string.no);
                        expression = "context.getString(R.string.no)";
                    }
                    Intrinsics.checkNotNullExpressionValue(lockenisedText, expression);
                    lockenisedView.setText(lockenisedText);
                    TextView o2CoverageView = ((SiteDetailBinding) siteDetailActivity.getBinding()).content.o2Coverage;
                    Site site4 = siteDetailActivity.site;
                    if (site4 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("site");
                        throw null;
                    }
                    // Text fields pass through UiHelpers.dashIfEmpty, whereas the numeric fields
                    // below mark a missing value with -1 and turn it into a dash inline.
                    o2CoverageView.setText(UiHelpers.dashIfEmpty(site4.getO2Coverage()));
                    TextView eeCoverageView = ((SiteDetailBinding) siteDetailActivity.getBinding()).content.eeCoverage;
                    Site site5 = siteDetailActivity.site;
                    if (site5 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("site");
                        throw null;
                    }
                    eeCoverageView.setText(UiHelpers.dashIfEmpty(site5.getEeCoverage()));
                    TextView elrView = ((SiteDetailBinding) siteDetailActivity.getBinding()).content.elr;
                    Site site6 = siteDetailActivity.site;
                    if (site6 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("site");
                        throw null;
                    }
                    elrView.setText(UiHelpers.dashIfEmpty(site6.getElr()));
                    TextView mileageView = ((SiteDetailBinding) siteDetailActivity.getBinding()).content.mileage;
                    Site site7 = siteDetailActivity.site;
                    if (site7 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("site");
                        throw null;
                    }
                    mileageView.setText(UiHelpers.dashIfEmpty(site7.getMileage()));
                    TextView siteW3wView = ((SiteDetailBinding) siteDetailActivity.getBinding()).content.siteW3w;
                    Site site8 = siteDetailActivity.site;
                    if (site8 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("site");
                        throw null;
                    }
                    siteW3wView.setText(UiHelpers.dashIfEmpty(site8.getSiteW3W()));
                    TextView longitudeView = ((SiteDetailBinding) siteDetailActivity.getBinding()).content.longitude;
                    Site site9 = siteDetailActivity.site;
                    if (site9 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("site");
                        throw null;
                    }
                    float longitude = site9.getLongitude();
                    // Only exactly -1.0f shows as a dash: -1.0f gives "-", while -1.25f prints
                    // "-1.25" and -0.75f prints "-0.75".
                    longitudeView.setText(longitude == -1.0f ? "-" : String.valueOf(longitude));
                    TextView latitudeView = ((SiteDetailBinding) siteDetailActivity.getBinding()).content.latitude;
                    Site site10 = siteDetailActivity.site;
                    if (site10 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("site");
                        throw null;
                    }
                    float latitude = site10.getLatitude();
                    latitudeView.setText(latitude == -1.0f ? "-" : String.valueOf(latitude));
                    TextView osgrView = ((SiteDetailBinding) siteDetailActivity.getBinding()).content.osgr;
                    Site site11 = siteDetailActivity.site;
                    if (site11 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("site");
                        throw null;
                    }
                    osgrView.setText(UiHelpers.dashIfEmpty(site11.getOsgr()));
                    TextView eastingView = ((SiteDetailBinding) siteDetailActivity.getBinding()).content.easting;
                    Site site12 = siteDetailActivity.site;
                    if (site12 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("site");
                        throw null;
                    }
                    long easting = site12.getEasting();
                    // The whole-number grid values follow the same -1 rule: an easting of -1 shows
                    // "-", and an easting of 412345 shows "412345".
                    eastingView.setText(easting == -1 ? "-" : String.valueOf(easting));
                    TextView northingView = ((SiteDetailBinding) siteDetailActivity.getBinding()).content.northing;
                    Site site13 = siteDetailActivity.site;
                    if (site13 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("site");
                        throw null;
                    }
                    long northing = site13.getNorthing();
                    northingView.setText(northing == -1 ? "-" : String.valueOf(northing));
                    TextView accessPtW3wView = ((SiteDetailBinding) siteDetailActivity.getBinding()).content.accessPtW3w;
                    Site site14 = siteDetailActivity.site;
                    if (site14 != null) {
                        accessPtW3wView.setText(UiHelpers.dashIfEmpty(site14.getAccessPtW3W()));
                        // The ShowSite branch returns here after the last field, so none of the
                        // later branches run for it.
                        return Unit.INSTANCE;
                    }
                    Intrinsics.throwUninitializedPropertyAccessException("site");
                    throw null;
                }
                if (uiState instanceof SiteDetailViewModel.UiState.ShowError) {
                    siteDetailActivity.hideProgress();
                    SiteDetailViewModel.UiState.ShowError showError = (SiteDetailViewModel.UiState.ShowError) uiState;
                    // The dialog text comes from the ApiError, given this activity as context and
                    // the optional apiMessage; the third argument is passed as null.
                    UiHelpers.showAlertDialog(siteDetailActivity, showError.apiError.getDescription(siteDetailActivity, showError.apiMessage), null);
                } else if (Intrinsics.areEqual(uiState, SiteDetailViewModel.UiState.ShowProgress.INSTANCE)) {
                    // ShowProgress changes only the spinner and leaves the detail fields as they
                    // are.
                    ProgressBar progressBar = ((SiteDetailBinding) siteDetailActivity.getBinding()).content.progressBar;
                    Intrinsics.checkNotNullExpressionValue(progressBar, "mViewBinding.content.progressBar");
                    // This undoes the hideProgress() calls.
                    progressBar.setVisibility(View.VISIBLE);
                } else if (Intrinsics.areEqual(uiState, SiteDetailViewModel.UiState.SessionEnded.INSTANCE)) {
                    siteDetailActivity.hideProgress();
                    // SessionEnded closes the screen, not just the spinner. The spinner is hidden
                    // first, then the activity goes back.
                    siteDetailActivity.goBack();
                }
            }
            // Idle and any state not matched above end here with no change to the screen.
            return Unit.INSTANCE;
        }
    }

    @Override
    public final void onResume() {
        // Each return to the foreground re-enables the confirm button, whose ActivityClickListener
        // is attached in onCreate.
        super.onResume();
        ((SiteDetailBinding) getBinding()).content.confirmButton.setEnabled(true);
    }
}
