/*
 * Drives site search from the search field's text. Each change of three or more characters
 * launches its own search coroutine in the view model's scope. Shorter text shows the
 * three-character hint instead, hides the instructions, clears the activity's site list and
 * redraws the adapter.
 */
package app.selectsite;

import androidx.appcompat.widget.SearchView;
import androidx.lifecycle.ViewModelKt;

import com.calnolix.networkrail.R;
import com.calnolix.networkrail.ui.select_site.SelectSiteActivity;
import com.calnolix.networkrail.ui.select_site.SelectSiteViewModel;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.internal.Intrinsics;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

public final class SearchQueryListener implements SearchView.OnQueryTextListener
{
    public final SelectSiteActivity activity;

    @Override
    public boolean onQueryTextChange(final String newText)
    {
        Intrinsics.checkNotNullParameter(newText, "newText");
        // For example, "ab" has length 2 and takes the else branch, while "abc" starts a search.
        // An empty string also takes the else branch.
        if (newText.length() >= 3)
        {
            final SelectSiteViewModel viewModel = activity.getViewModel();
            viewModel.getClass();
            // The lambda captures newText, so each coroutine searches the text as it was when it
            // was launched.
            BuildersKt.launch(ViewModelKt.getViewModelScope(viewModel), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (scope, c) -> SearchSiteCoroutineKt.searchSiteCoroutine(viewModel, newText, c));
        }
        else
        {
            this.activity.getBinding().emptyListInfo.setText(this.activity.getString(R.string.empty_list_3_chars));
            this.activity.setEmptyListVisible(true);
            this.activity.setInstructionsVisible(false);
            // The list is cleared first, so the notify below redraws the adapter from an empty
            // list.
            this.activity.sites.clear();
            // A full data-set change rebinds every visible row.
            this.activity.getSelectSiteAdapter().notifyDataSetChanged();
        }
        return true;
    }

    @Override
    public boolean onQueryTextSubmit(final String query)
    {
        // Submitting does nothing. A search starts only from onQueryTextChange.
        Intrinsics.checkNotNullParameter(query, "query");
        // False leaves the submit to the SearchView's default handling.
        return false;
    }

    public SearchQueryListener(final SelectSiteActivity activity)
    {
        this.activity = activity;
    }
}
