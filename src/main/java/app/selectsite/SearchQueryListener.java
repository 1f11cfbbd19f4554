package app.selectsite;

import app.util.ByteUtil;
import app.util.UriListUtils;

import androidx.appcompat.widget.SearchView;

import com.calnolix.networkrail.R;
import com.calnolix.networkrail.ui.select_site.SelectSiteActivity;
import com.calnolix.networkrail.ui.select_site.SelectSiteViewModel;

import kotlin.jvm.internal.Intrinsics;

import ui.SelectSiteBinding;

public final class SearchQueryListener implements SearchView.m_2
{
    public final SelectSiteActivity activity;

    @Override
    public void a(final String newText)
    {
        Intrinsics.checkNotNullParameter(newText, "newText");
        // Searching starts at three characters. Shorter text, including empty, clears the results
        // and shows the three-character hint.
        if (newText.length() >= 3)
        {
            final SelectSiteViewModel viewModel = (SelectSiteViewModel)activity.viewModel.getValue();
            viewModel.getClass();
            ByteUtil.launch(UriListUtils.viewModelScope(viewModel), null, new SearchSiteCoroutine(viewModel, newText, null), 3);
        }
        else
        {
            ((SelectSiteBinding)this.activity.getBinding()).emptyListInfo.setText(this.activity.getString(R.string.empty_list_3_chars));
            this.activity.setEmptyListVisible(true);
            this.activity.setInstructionsVisible(false);
            // Old results are cleared so no stale matches stay visible.
            this.activity.sites.clear();
            this.activity.getSelectSiteAdapter().c();
        }
    }

    @Override
    public void b(final String query)
    {
        // Submitting does nothing. A search starts only from a().
        Intrinsics.checkNotNullParameter(query, "query");
    }

    public SearchQueryListener(final SelectSiteActivity activity)
    {
        this.activity = activity;
    }
}
