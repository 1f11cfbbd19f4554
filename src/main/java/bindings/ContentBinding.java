/*
 * Holds the views of the site-detail content layout, so the activity can fill in each field
 * without looking the views up again. The constructor only stores the references it is given and
 * checks none of them. getRoot returns the scroll view that wraps the content.
 */
package bindings;

import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;

/**
 * View binding for content_site_detail, the content include of activity_site_detail.
 * SiteDetailActivity.inflateViewBinding looks the views up.
 */
public final class ContentBinding implements ViewBinding {
    /**
     * The scroll view wrapping every other view here, returned as this binding's root.
     */
    public final NestedScrollView root;
    public final TextView accessPtW3w;
    public final Button confirmButton;
    public final TextView easting;
    public final TextView eeCoverage;
    public final TextView elr;
    public final TextView latitude;
    public final TextView lockenised;
    public final TextView longitude;
    public final TextView mileage;
    public final TextView northing;
    public final TextView o2Coverage;
    public final TextView osgr;
    public final ProgressBar progressBar;
    public final TextView siteId;
    public final TextView siteW3w;

    /**
     * Arguments come in the same order as the fields, with root first. Swapping two TextView
     * arguments still compiles but binds text to the wrong view.
     */
    public ContentBinding(NestedScrollView root, TextView accessPtW3w, Button confirmButton, TextView easting, TextView eeCoverage, TextView elr, TextView latitude, TextView lockenised, TextView longitude, TextView mileage, TextView northing, TextView o2Coverage, TextView osgr, ProgressBar progressBar, TextView siteId, TextView siteW3w) {
        this.root = root;
        this.accessPtW3w = accessPtW3w;
        this.confirmButton = confirmButton;
        this.easting = easting;
        this.eeCoverage = eeCoverage;
        this.elr = elr;
        this.latitude = latitude;
        this.lockenised = lockenised;
        this.longitude = longitude;
        this.mileage = mileage;
        this.northing = northing;
        this.o2Coverage = o2Coverage;
        this.osgr = osgr;
        this.progressBar = progressBar;
        this.siteId = siteId;
        this.siteW3w = siteW3w;
    }

    @Override
    public final View getRoot() {
        // SiteDetailBinding reaches these views through its content field.
        return this.root;
    }
}
