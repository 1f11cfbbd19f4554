package base;

import android.content.Intent;
import android.view.View;

import com.calnolix.networkrail.ui.site_details.SiteDetailActivity;
import com.calnolix.networkrail.ui.work_description.WorkDescriptionActivity;

/**
 * The site details' confirm button (action 1): opens the work description form for the site shown,
 * under the extra "Site". The button stays disabled until the screen resumes.
 */
public final class ActivityClickListener implements View.OnClickListener {
    public final SiteDetailActivity activity;
    public final int action;

    public ActivityClickListener(SiteDetailActivity activity, int action) {
        this.activity = activity;
        this.action = action;
    }

    @Override
    public void onClick(View view) {
        view.setEnabled(false);
        Intent intent = new Intent(activity, WorkDescriptionActivity.class);
        intent.putExtra("Site", activity.site);
        activity.startActivity(intent);
    }
}
