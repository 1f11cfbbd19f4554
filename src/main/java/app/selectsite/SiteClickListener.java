/*
 * Row click handler that posts an ItemClicked event for its bound site into the adapter's events
 * LiveData, where observers pick it up.
 */
package app.selectsite;

import android.view.View;

import app.model.ListSite;

import kotlin.jvm.internal.Intrinsics;

public final class SiteClickListener implements View.OnClickListener
{
    public final SiteListAdapter adapter;

    public final ListSite site;

    @Override
    public void onClick(final View it)
    {
        Intrinsics.checkNotNullParameter(adapter, "this$0");
        Intrinsics.checkNotNullParameter(site, "$listSite");
        // setValue must run on the main thread, which is where view click callbacks run.
        adapter.events.setValue(new SiteListAdapter.SiteListEvent.ItemClicked(site));
    }

    public SiteClickListener(final SiteListAdapter adapter, final ListSite site)
    {
        this.adapter = adapter;
        this.site = site;
    }
}
