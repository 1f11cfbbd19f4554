/*
 * Feeds a RecyclerView one row per SiteAlarm, inflating active_alarm_list_item for each row and
 * showing the alarm's description in its alarm_name text view. The list lives in the public alarms
 * field, which starts empty, so no rows show until a list is assigned.
 */
package app.fenrotor;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calnolix.networkrail.R;

import java.util.Collections;
import java.util.List;

import app.model.SiteAlarm;

public final class AlarmListAdapter extends RecyclerView.Adapter {

    public final Context context;

    /**
     * Replacing this field does not redraw the rows by itself; a notify call, as in clearItems,
     * has to follow.
     */
    public List<SiteAlarm> alarms;

    public AlarmListAdapter(Context context) {
        this.context = context;
        alarms = Collections.emptyList();
    }

    public static final class AlarmViewHolder extends RecyclerView.ViewHolder {
        public final TextView nameText;

        public AlarmViewHolder(View view) {
            super(view);
            View nameView = view.findViewById(R.id.alarm_name);
            nameText = (TextView) nameView;
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the row itself; the parent only
        // supplies layout parameters.
        View view = LayoutInflater.from(context).inflate(
                R.layout.active_alarm_list_item,
                parent,
                false
        );
        return new AlarmViewHolder(view);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((AlarmViewHolder) holder).nameText.setText(alarms.get(position).getDescription());
    }

    /** Empties the list; the list set next is shown with the redraw this asks for. */
    public final void clearItems() {
        alarms = Collections.emptyList();
        notifyDataSetChanged();
    }

    @Override
    public final int getItemCount() {
        return alarms.size();
    }
}
