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
 * Shows one site, looked up by the id in the "SiteId" intent extra, and renders each
 * SiteDetailViewModel state as it arrives.
 */
public final class SiteDetailActivity extends BaseBindingActivity {

    public static final int defaultFlags = 0;

    /**
     * Resolved on the first getValue() from this activity's store, default factory and creation
     * extras, so recreated instances of the activity get the same view model.
     */
    public final ViewModelLazy viewModel = new ViewModelLazy(Reflection.getOrCreateKotlinClass(SiteDetailViewModel.class), new ViewModelStoreProvider(this), new DefaultFactoryProvider(this), new ViewModelStoreOwnerProvider(this));

    /**
     * Assigned from each ShowSite state before any read. ShowSite rejects a null site, so the
     * uninitialized checks in the observer never throw.
     */
    public Site site;

    /**
     * Called on every state that ends loading: site shown, error, and HideProgress.
     */
    public final void hideProgress() {
        ProgressBar progressBar = ((SiteDetailBinding) getBinding()).content.progressBar;
        Intrinsics.checkNotNullExpressionValue(progressBar, "mViewBinding.content.progressBar");
        UiHelpers.makeInvisible(progressBar);
    }

    @Override
    public final ViewBinding inflateViewBinding() {
        // Inflated with no parent and not attached. Every view looked up below is required.
        View inflate = getLayoutInflater().inflate(R.layout.activity_site_detail, null, false);
        // i2 holds the id of the top-level view being checked, so a failed lookup reports that id.
        int i2 = R.id.appbar;
        missingView:
        if (((AppBarLayout) ViewBindings.findChildViewById(inflate, R.id.appbar)) != null) {
            i2 = R.id.collapsing_toolbar;
            if (((CollapsingToolbarLayout) ViewBindings.findChildViewById(inflate, R.id.collapsing_toolbar)) != null) {
                // content is a nested layout. Its children are looked up inside it, and i3 tracks
                // the child being checked.
                i2 = R.id.content;
                View findView = ViewBindings.findChildViewById(inflate, R.id.content);
                if (findView != null) {
                    int i3 = R.id.access_pt_w3w;
                    TextView textView = (TextView) ViewBindings.findChildViewById(findView, R.id.access_pt_w3w);
                    if (textView != null) {
                        i3 = R.id.confirm_button;
                        Button button = (Button) ViewBindings.findChildViewById(findView, R.id.confirm_button);
                        if (button != null) {
                            i3 = R.id.easting;
                            TextView textView2 = (TextView) ViewBindings.findChildViewById(findView, R.id.easting);
                            if (textView2 != null) {
                                i3 = R.id.ee_coverage;
                                TextView textView3 = (TextView) ViewBindings.findChildViewById(findView, R.id.ee_coverage);
                                if (textView3 != null) {
                                    i3 = R.id.elr;
                                    TextView textView4 = (TextView) ViewBindings.findChildViewById(findView, R.id.elr);
                                    if (textView4 != null) {
                                        i3 = R.id.latitude;
                                        TextView textView5 = (TextView) ViewBindings.findChildViewById(findView, R.id.latitude);
                                        if (textView5 != null) {
                                            i3 = R.id.lockenised;
                                            TextView textView6 = (TextView) ViewBindings.findChildViewById(findView, R.id.lockenised);
                                            if (textView6 != null) {
                                                i3 = R.id.longitude;
                                                TextView textView7 = (TextView) ViewBindings.findChildViewById(findView, R.id.longitude);
                                                if (textView7 != null) {
                                                    i3 = R.id.mileage;
                                                    TextView textView8 = (TextView) ViewBindings.findChildViewById(findView, R.id.mileage);
                                                    if (textView8 != null) {
                                                        i3 = R.id.northing;
                                                        TextView textView9 = (TextView) ViewBindings.findChildViewById(findView, R.id.northing);
                                                        if (textView9 != null) {
                                                            i3 = R.id.o2_coverage;
                                                            TextView textView10 = (TextView) ViewBindings.findChildViewById(findView, R.id.o2_coverage);
                                                            if (textView10 != null) {
                                                                i3 = R.id.osgr;
                                                                TextView textView11 = (TextView) ViewBindings.findChildViewById(findView, R.id.osgr);
                                                                if (textView11 != null) {
                                                                    i3 = R.id.progress_bar;
                                                                    ProgressBar progressBar = (ProgressBar) ViewBindings.findChildViewById(findView, R.id.progress_bar);
                                                                    if (progressBar != null) {
                                                                        i3 = R.id.site_id;
                                                                        TextView textView12 = (TextView) ViewBindings.findChildViewById(findView, R.id.site_id);
                                                                        if (textView12 != null) {
                                                                            i3 = R.id.site_w3w;
                                                                            TextView textView13 = (TextView) ViewBindings.findChildViewById(findView, R.id.site_w3w);
                                                                            if (textView13 != null) {
                                                                                // Reached only when all fifteen children of content
                                                                                // were found. The content root itself must be a
                                                                                // NestedScrollView.
                                                                                ContentBinding contentBinding = new ContentBinding((NestedScrollView) findView, textView, button, textView2, textView3, textView4, textView5, textView6, textView7, textView8, textView9, textView10, textView11, progressBar, textView12, textView13);
                                                                                i2 = R.id.icon;
                                                                                if (((ImageView) ViewBindings.findChildViewById(inflate, R.id.icon)) != null) {
                                                                                    i2 = R.id.site_name;
                                                                                    TextView textView14 = (TextView) ViewBindings.findChildViewById(inflate, R.id.site_name);
                                                                                    if (textView14 != null) {
                                                                                        i2 = R.id.title_container;
                                                                                        if (((LinearLayout) ViewBindings.findChildViewById(inflate, R.id.title_container)) != null) {
                                                                                            i2 = R.id.toolbar_layout;
                                                                                            View findView2 = ViewBindings.findChildViewById(inflate, R.id.toolbar_layout);
                                                                                            if (findView2 != null) {
                                                                                                return new SiteDetailBinding((CoordinatorLayout) inflate, contentBinding, textView14, ToolbarBinding.bind(findView2));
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
                    // this line for missing top-level views. Copying i3 makes the message name the
                    // inner view, not "content".
                    i2 = i3;
                }
            }
        }
        // Any missing view ends here with a NullPointerException naming the resource, in the form
        // package:id/site_name.
        String resourceName = inflate.getResources().getResourceName(i2);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The title is the empty string resource, because the site name is shown in its own
        // siteName view.
        setUpToolbar(R.string.empty_text, true);
        ((SiteDetailBinding) getBinding()).toolbar.toolbarContainer.setOutlineProvider(null);
        Bundle extras = getIntent().getExtras();
        // With no extras, no lookup is started and the screen stays Idle with nothing drawn.
        if (extras != null) {
            SiteDetailViewModel siteDetailViewModel = (SiteDetailViewModel) this.viewModel.getValue();
            String string = extras.getString("SiteId");
            // Extras that lack "SiteId" fail here with a NullPointerException before any lookup
            // starts.
            Intrinsics.checkNotNull(string);
            siteDetailViewModel.getClass();
            // Runs in the view model scope, so clearing the view model cancels it. Every onCreate
            // that has extras launches a new lookup, including after recreation.
            BuildersKt.launch(ViewModelKt.getViewModelScope(siteDetailViewModel), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (scope, c) -> FindSiteCoroutineKt.findSiteCoroutine(siteDetailViewModel, string, c));
        }
        ((SiteDetailBinding) getBinding()).content.confirmButton.setOnClickListener(new ActivityClickListener(this, 1));
    }

    @Override
    public final void setUpViewModelStateObservers() {
        // Each value emitted by uiState is handled by a fresh StateObserver.
        UiHelpers.collectFlow(LifecycleOwnerKt.getLifecycleScope(this), ((SiteDetailViewModel) this.viewModel.getValue()).uiState, new StateObserver(null));
    }

    /**
     * Suspend lambda run once per emitted state. create() copies the state into a new instance, so
     * separate emissions never share the state field.
     */
    @DebugMetadata(c = "com.calnolix.networkrail.ui.site_details.SiteDetailActivity$setUpViewModelStateObservers$1", f = "SiteDetailActivity.kt", l = {}, m = "invokeSuspend")
    public final class StateObserver extends SuspendLambda implements Function2<Object, Object, Object> {
        public Object state;

        public StateObserver(Continuation continuation) {
            super(2, (Continuation) continuation);
        }

        @Override
        public final Continuation create(Object obj, Continuation continuation) {
            StateObserver stateObserver = new StateObserver(continuation);
            stateObserver.state = obj;
            return stateObserver;
        }

        @Override
        public final Object invoke(Object obj, Object obj2) {
            // Builds a new instance bound to this state and runs it to completion; the body has no
            // suspension points.
            StateObserver stateObserver = (StateObserver) create((SiteDetailViewModel.UiState) obj, (Continuation) obj2);
            return stateObserver.invokeSuspend(Unit.INSTANCE);
        }

        @Override
        public final Object invokeSuspend(Object obj) {
            // Rethrows if resumed with a failure result.
            ResultKt.throwOnFailure(obj);
            SiteDetailViewModel.UiState uiState = (SiteDetailViewModel.UiState) this.state;
            int i2 = SiteDetailActivity.defaultFlags;
            SiteDetailActivity siteDetailActivity = SiteDetailActivity.this;
            siteDetailActivity.getClass();
            // Idle is ignored, so the layout stays empty until a lookup result arrives.
            if (!Intrinsics.areEqual(uiState, SiteDetailViewModel.UiState.Idle.INSTANCE)) {
                if (uiState instanceof SiteDetailViewModel.UiState.ShowSite) {
                    siteDetailActivity.hideProgress();
                    siteDetailActivity.site = ((SiteDetailViewModel.UiState.ShowSite) uiState).site;
                    TextView textView = ((SiteDetailBinding) siteDetailActivity.getBinding()).siteName;
                    Site site = siteDetailActivity.site;
                    if (site == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("site");
                        throw null;
                    }
                    textView.setText(site.getSiteName());
                    TextView textView2 = ((SiteDetailBinding) siteDetailActivity.getBinding()).content.siteId;
                    Site site2 = siteDetailActivity.site;
                    if (site2 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("site");
                        throw null;
                    }
                    textView2.setText(site2.getSiteId());
                    TextView textView3 = ((SiteDetailBinding) siteDetailActivity.getBinding()).content.lockenised;
                    Site site3 = siteDetailActivity.site;
                    if (site3 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("site");
                        throw null;
                    }
                    String string;
                    String expression;
                    // The lockenised flag is shown as the localized yes or no string.
                    if (site3.getLockenised()) {
                        string = siteDetailActivity.getString(R.string.yes);
                        expression = "context.getString(R.string.yes)";
                    } else {
                        string = siteDetailActivity.getString(R.string.no);
                        expression = "context.getString(R.string.no)";
                    }
                    Intrinsics.checkNotNullExpressionValue(string, expression);
                    textView3.setText(string);
                    TextView textView4 = ((SiteDetailBinding) siteDetailActivity.getBinding()).content.o2Coverage;
                    Site site4 = siteDetailActivity.site;
                    if (site4 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("site");
                        throw null;
                    }
                    textView4.setText(UiHelpers.dashIfEmpty(site4.getO2Coverage()));
                    TextView textView5 = ((SiteDetailBinding) siteDetailActivity.getBinding()).content.eeCoverage;
                    Site site5 = siteDetailActivity.site;
                    if (site5 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("site");
                        throw null;
                    }
                    textView5.setText(UiHelpers.dashIfEmpty(site5.getEeCoverage()));
                    TextView textView6 = ((SiteDetailBinding) siteDetailActivity.getBinding()).content.elr;
                    Site site6 = siteDetailActivity.site;
                    if (site6 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("site");
                        throw null;
                    }
                    textView6.setText(UiHelpers.dashIfEmpty(site6.getElr()));
                    TextView textView7 = ((SiteDetailBinding) siteDetailActivity.getBinding()).content.mileage;
                    Site site7 = siteDetailActivity.site;
                    if (site7 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("site");
                        throw null;
                    }
                    textView7.setText(UiHelpers.dashIfEmpty(site7.getMileage()));
                    TextView textView8 = ((SiteDetailBinding) siteDetailActivity.getBinding()).content.siteW3w;
                    Site site8 = siteDetailActivity.site;
                    if (site8 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("site");
                        throw null;
                    }
                    textView8.setText(UiHelpers.dashIfEmpty(site8.getSiteW3W()));
                    TextView textView9 = ((SiteDetailBinding) siteDetailActivity.getBinding()).content.longitude;
                    Site site9 = siteDetailActivity.site;
                    if (site9 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("site");
                        throw null;
                    }
                    float longitude = site9.getLongitude();
                    // Exactly -1.0f stands for an unknown coordinate and shows "-". Any other
                    // value, including 0.0, prints through String.valueOf, so 51.5 shows "51.5".
                    textView9.setText(longitude == -1.0f ? "-" : String.valueOf(longitude));
                    TextView textView10 = ((SiteDetailBinding) siteDetailActivity.getBinding()).content.latitude;
                    Site site10 = siteDetailActivity.site;
                    if (site10 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("site");
                        throw null;
                    }
                    float latitude = site10.getLatitude();
                    textView10.setText(latitude == -1.0f ? "-" : String.valueOf(latitude));
                    TextView textView11 = ((SiteDetailBinding) siteDetailActivity.getBinding()).content.osgr;
                    Site site11 = siteDetailActivity.site;
                    if (site11 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("site");
                        throw null;
                    }
                    textView11.setText(UiHelpers.dashIfEmpty(site11.getOsgr()));
                    TextView textView12 = ((SiteDetailBinding) siteDetailActivity.getBinding()).content.easting;
                    Site site12 = siteDetailActivity.site;
                    if (site12 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("site");
                        throw null;
                    }
                    long easting = site12.getEasting();
                    // Easting and northing use -1 the same way, so 0 still prints as "0".
                    textView12.setText(easting == -1 ? "-" : String.valueOf(easting));
                    TextView textView13 = ((SiteDetailBinding) siteDetailActivity.getBinding()).content.northing;
                    Site site13 = siteDetailActivity.site;
                    if (site13 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("site");
                        throw null;
                    }
                    long northing = site13.getNorthing();
                    textView13.setText(northing == -1 ? "-" : String.valueOf(northing));
                    TextView textView14 = ((SiteDetailBinding) siteDetailActivity.getBinding()).content.accessPtW3w;
                    Site site14 = siteDetailActivity.site;
                    if (site14 != null) {
                        textView14.setText(UiHelpers.dashIfEmpty(site14.getAccessPtW3W()));
                        // Returns after the last field, so a ShowSite never reaches the error or
                        // progress branches below.
                        return Unit.INSTANCE;
                    }
                    Intrinsics.throwUninitializedPropertyAccessException("site");
                    throw null;
                }
                if (uiState instanceof SiteDetailViewModel.UiState.ShowError) {
                    siteDetailActivity.hideProgress();
                    SiteDetailViewModel.UiState.ShowError showError = (SiteDetailViewModel.UiState.ShowError) uiState;
                    // The spinner is hidden before the dialog opens. The dialog text comes from
                    // ApiError, given the possibly null server message.
                    UiHelpers.showAlertDialog(siteDetailActivity, showError.apiError.getDescription(siteDetailActivity, showError.apiMessage), null);
                } else if (Intrinsics.areEqual(uiState, SiteDetailViewModel.UiState.ShowProgress.INSTANCE)) {
                    ProgressBar progressBar = ((SiteDetailBinding) siteDetailActivity.getBinding()).content.progressBar;
                    Intrinsics.checkNotNullExpressionValue(progressBar, "mViewBinding.content.progressBar");
                    // 0 is View.VISIBLE. This undoes the hideProgress() calls.
                    progressBar.setVisibility(0);
                } else if (Intrinsics.areEqual(uiState, SiteDetailViewModel.UiState.HideProgress.INSTANCE)) {
                    siteDetailActivity.hideProgress();
                    // HideProgress closes the screen, not just the spinner. The spinner is hidden
                    // first, then the activity goes back.
                    siteDetailActivity.goBack();
                }
            }
            return Unit.INSTANCE;
        }
    }

    @Override
    public final void onResume() {
        // The confirm button is re-enabled on every resume, so it works again when the user
        // returns to this screen.
        super.onResume();
        ((SiteDetailBinding) getBinding()).content.confirmButton.setEnabled(true);
    }
}
