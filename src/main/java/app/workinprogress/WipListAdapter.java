/*
 * RecyclerView adapter that shows work-in-progress items. Each row is inflated and its required
 * child views are checked before a binding is built. Binding sets the row's title, icon, tint and
 * marker visibility, and attaches a listener that posts ItemClicked into the events LiveData for
 * observers. The adapter reads items on every bind and count, so any change to that list must be
 * followed by a RecyclerView notify call.
 */
package app.workinprogress;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.lifecycle.MutableLiveData;
import androidx.recyclerview.widget.RecyclerView;

import com.calnolix.networkrail.R;

import app.belnolin.UiHelpers;
import androidx.core.content.res.ResourcesCompat;
import ui.WorkInProgressListItemBinding;
import androidx.viewbinding.ViewBindings;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public final class WipListAdapter extends RecyclerView.Adapter<WipListAdapter.WipViewHolder> {

    /**
     * Base type for events posted to events; ItemClicked is its only subclass here.
     */
    public abstract static class WipListEvent {
        public static final class ItemClicked extends WipListEvent {
            public final WorkInProgressItem workInProgressItem;

            public ItemClicked(WorkInProgressItem workInProgressItem) {
                this.workInProgressItem = workInProgressItem;
            }

            @Override
            public String toString() {
                return "ItemClicked(workInProgressItem=" + workInProgressItem + ')';
            }

            @Override
            public boolean equals(Object other) {
                if (this == other) {
                    return true;
                }
                if (!(other instanceof ItemClicked)) {
                    return false;
                }
                // Events are equal only when they carry the same item instance. hashCode delegates
                // to that item, so equal events always hash alike.
                return workInProgressItem == ((ItemClicked) other).workInProgressItem;
            }

            @Override
            public int hashCode() {
                // Throws NullPointerException if the event was built with a null item.
                return workInProgressItem.hashCode();
            }
        }
    }

    /**
     * LiveData keeps only the latest value, so an observer that subscribes later receives the last
     * click again.
     */
    public final MutableLiveData<WipListEvent> events;
    public List<? extends WorkInProgressItem> items;

    public WipListAdapter() {
        this.events = new MutableLiveData<>();
        this.items = new ArrayList<>();
    }

    public final class WipViewHolder extends RecyclerView.ViewHolder {

        public final WorkInProgressListItemBinding binding;

        public WipViewHolder(WorkInProgressListItemBinding binding) {
            super(binding.root);
            this.binding = binding;
        }
    }

    @Override
    public WipViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.work_in_progress_list_item, parent, false);
        // Id of the view being looked up, reported if it is missing
        int id = R.id.wip_item_active;
        // Before each lookup, id is set to the view about to be required, so the exception names
        // the first view that is absent. For example, if wip_item_icon is not found, id still
        // holds wip_item_icon when the throw runs.
        ImageView wipItemActive = (ImageView) ViewBindings.findChildViewById(view, R.id.wip_item_active);
        if (wipItemActive != null) {
            id = R.id.wip_item_icon;
            ImageView wipItemIcon = (ImageView) ViewBindings.findChildViewById(view, R.id.wip_item_icon);
            if (wipItemIcon != null) {
                id = R.id.wip_item_inactive;
                ImageView wipItemInactive = (ImageView) ViewBindings.findChildViewById(view, R.id.wip_item_inactive);
                if (wipItemInactive != null) {
                    id = R.id.wip_item_name;
                    TextView wipItemName = (TextView) ViewBindings.findChildViewById(view, R.id.wip_item_name);
                    if (wipItemName != null) {
                        id = R.id.wip_item_status;
                        // The status view must exist but is not stored in the binding.
                        if (ViewBindings.findChildViewById(view, R.id.wip_item_status) != null) {
                            // Assumes the layout root is a RelativeLayout; any other root throws
                            // ClassCastException.
                            RelativeLayout root = (RelativeLayout) view;
                            WorkInProgressListItemBinding binding = new WorkInProgressListItemBinding(
                                    root, wipItemActive, wipItemIcon, wipItemInactive, wipItemName);
                            return new WipViewHolder(binding);
                        }
                    }
                }
            }
        }
        throw new NullPointerException(
                "Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }

    @Override
    public void onBindViewHolder(WipViewHolder holder, int position) {
        // position must index into items, or get throws IndexOutOfBoundsException.
        WorkInProgressItem wipItem = items.get(position);

        holder.binding.wipItemName.setText(
                holder.binding.root.getContext().getString(wipItem.getResourceTitle()));

        Drawable drawable = ResourcesCompat.getDrawable(
                holder.binding.root.getContext().getResources(),
                wipItem.getResourceDrawable(), null);
        // A null drawable fails here with NullPointerException rather than leaving the icon blank.
        holder.binding.wipItemIcon.setImageDrawable(Objects.requireNonNull(drawable));

        // Both branches set visibility because a recycled holder keeps the state from its previous
        // item.
        if (wipItem.getWipItemActive()) {
            holder.binding.wipItemActive.setVisibility(View.VISIBLE);
        } else {
            UiHelpers.hide(holder.binding.wipItemActive);
        }
        // The inactive marker is hidden for every item.
        UiHelpers.hide(holder.binding.wipItemInactive);

        // Only BOOK_OFF gets the highlight colour; it tints both the icon and the name.
        int colorRes = (wipItem == WorkInProgressItem.BOOK_OFF ?
                R.color.highlightColor :
                R.color.textColor);

        holder.binding.wipItemIcon.setColorFilter(
                UiHelpers.getColor(holder.binding.root.getContext(), colorRes));
        holder.binding.wipItemName.setTextColor(
                UiHelpers.getColor(holder.binding.root.getContext(), colorRes));

        // A fresh listener on each bind makes a click report the item currently shown by this
        // holder, not an earlier one.
        holder.binding.root.setOnClickListener(new ItemClickListener(this, wipItem));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
