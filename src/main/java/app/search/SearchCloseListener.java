package app.search;

import androidx.appcompat.widget.SearchView;

import com.calnolix.networkrail.ui.select_site.SelectSiteActivity;

/**
 * Closing the site search puts the screen back as it opened: the instructions shown, no list and no
 * empty-list text. Returning false lets the SearchView collapse as usual.
 */
public final class SearchCloseListener implements SearchView.OnCloseListener {
    public final SelectSiteActivity activity;

    public SearchCloseListener(final SelectSiteActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onClose() {
        activity.sites.clear();
        activity.getSelectSiteAdapter().notifyDataSetChanged();
        activity.setEmptyListVisible(false);
        activity.setInstructionsVisible(true);
        return false;
    }
}
