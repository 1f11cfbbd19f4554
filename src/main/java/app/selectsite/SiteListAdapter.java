/*
 * RecyclerView adapter that shows a list of sites and reports row taps through a LiveData. Each
 * row is inflated from the site list item layout. Three required child views are checked before a
 * binding is built, and a missing one fails with its resource name. Binding sets the site name and
 * attaches a fresh SiteClickListener, which posts an ItemClicked event to events. ItemClicked
 * compares equal by its site, so two taps on equal sites give equal events.
 */
package app.selectsite;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.lifecycle.MutableLiveData;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import app.model.ListSite;

import com.calnolix.networkrail.R;

import ui.SiteListItemBinding;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class SiteListAdapter extends RecyclerView.Adapter
{
    /**
     * Public and replaceable. getItemCount reads its size on each call, so whoever changes it must
     * notify the adapter.
     */
    public List<ListSite> sites = new ArrayList<>();

    /**
     * LiveData keeps only the latest value, so an observer that attaches after a tap still
     * receives the last ItemClicked.
     */
    public final MutableLiveData<SiteListEvent> events = new MutableLiveData<>();

    @Override
    public int getItemCount()
    {
        return sites.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType)
    {
        Intrinsics.checkNotNullParameter(parent, "parent");
        // attachToRoot is false because the RecyclerView attaches the row itself.
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.site_list_item, parent, false);

        // The first required child view that is missing is reported by its resource name.
        int missingId = R.id.arrow;
        // The checks run in the order arrow, site_icon, site_name, and missingId moves ahead
        // before each one. For example, if the arrow exists but site_icon does not, the message
        // names site_icon.
        if (ViewBindings.findChildViewById(view, R.id.arrow) != null)
        {
            // Assumes the inflated root is a RelativeLayout, and throws ClassCastException
            // otherwise.
            final RelativeLayout layout = (RelativeLayout)view;
            missingId = R.id.site_icon;
            if (ViewBindings.findChildViewById(view, R.id.site_icon) != null)
            {
                missingId = R.id.site_name;
                // Arrow and icon are only checked for presence. The binding keeps just the root
                // layout and the name view.
                final TextView siteName = (TextView)ViewBindings.findChildViewById(view, R.id.site_name);
                if (siteName != null)
                {
                    final SiteListItemBinding binding = new SiteListItemBinding(layout, siteName);
                    return new SiteViewHolder(binding);
                }
            }
        }

        final String message = "Missing required view with ID: ".concat(view.getResources().getResourceName(missingId));
        // Reached only when one of the three lookups returned null.
        throw new NullPointerException(message);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position)
    {
        final SiteViewHolder viewHolder = (SiteViewHolder)holder;
        final ListSite listSite = sites.get(position);
        // A null element in sites fails here, before any view is touched.
        Intrinsics.checkNotNullParameter(listSite, "listSite");
        viewHolder.binding.siteName.setText(listSite.getName());
        // The listener is replaced on every bind, so a recycled holder reports the site it now
        // shows.
        viewHolder.binding.root
            .setOnClickListener(new SiteClickListener(this, listSite));
    }

    /**
     * Base type for adapter events, of which ItemClicked is the only subtype.
     */
    public abstract static class SiteListEvent
    {

        public static final class ItemClicked extends SiteListAdapter.SiteListEvent
        {
            public ItemClicked(final ListSite listSite)
            {
                site = listSite;
            }

            public final ListSite site;

            @Override
            public String toString()
            {
                final StringBuilder sb = new StringBuilder().append("ItemClicked(site=")
                    .append(site);
                sb.append(')');
                return sb.toString();
            }

            // Equals/Hash code
            @Override
            public boolean equals(final Object obj)
            {
                if (obj == this)
                    return true;

                if (!(obj instanceof ItemClicked))
                    return false;

                final ItemClicked castOther = (ItemClicked)obj;
                // areEqual also treats two null sites as equal.
                if (!Intrinsics.areEqual(site, castOther.site))
                    return false;

                return true;
            }

            // Equals/Hash code
            @Override
            public int hashCode()
            {
                return site.hashCode();
            }
        }
    }

    /**
     * Inner class, so each holder keeps a reference to its adapter.
     */
    public final class SiteViewHolder extends RecyclerView.ViewHolder
    {
        public final SiteListItemBinding binding;

        public SiteViewHolder(final SiteListItemBinding binding)
        {
            super(binding.root);
            this.binding = binding;
        }
    }
}
