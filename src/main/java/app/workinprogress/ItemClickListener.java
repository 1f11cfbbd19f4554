/*
 * Click handler bound to one list row. Each click posts an ItemClicked event carrying that row's
 * item to the adapter's events LiveData.
 */
package app.workinprogress;

import android.view.View;

public final class ItemClickListener implements View.OnClickListener {
    public final WipListAdapter adapter;
    public final WorkInProgressItem wipItem;

    public ItemClickListener(WipListAdapter adapter, WorkInProgressItem wipItem) {
        this.adapter = adapter;
        this.wipItem = wipItem;
    }

    @Override
    public void onClick(View v) {
        adapter.events.setValue(new WipListAdapter.WipListEvent.ItemClicked(wipItem));
    }
}
