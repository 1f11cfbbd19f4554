/*
 * Menu click handler that opens ValidateKeyActivity with a SimpleUpdate boolean extra set to
 * false. It returns true so that the menu treats the click as handled. The activity is used as the
 * launching context, so no new-task flag is needed.
 */
package app.selectsite;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import com.calnolix.networkrail.ui.select_site.SelectSiteActivity;
import com.calnolix.networkrail.ui.validate_key.ValidateKeyActivity;

import kotlin.jvm.internal.Intrinsics;

public final class ValidateKeyMenuListener implements MenuItem.OnMenuItemClickListener
{
    public final SelectSiteActivity activity;

    @Override
    public boolean onMenuItemClick(final MenuItem it)
    {
        final Context context = this.activity;
        Intrinsics.checkNotNullParameter(context, "this$0");
        Intrinsics.checkNotNullParameter(it, "it");
        final Intent intent = new Intent(context, ValidateKeyActivity.class);
        final Bundle bundle = new Bundle();
        // False is written explicitly, so the extra is always present in the intent.
        bundle.putBoolean("SimpleUpdate", false);
        // putExtras copies the bundle's entries into the intent's own extras.
        intent.putExtras(bundle);
        context.startActivity(intent);

        return true;
    }

    public ValidateKeyMenuListener(final SelectSiteActivity activity)
    {
        this.activity = activity;
    }
}
