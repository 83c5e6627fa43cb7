/*
 * Renders ChargeRecord objects in a RecyclerView, one row per record, showing its date, time,
 * interval and start-to-end battery level. onCreateViewHolder inflates the row, and the holder
 * looks up its four TextViews once. onBindViewHolder only copies record fields into them.
 */
package com.norvomex.example.battery.management.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norvomex.module.charge.saver.db.ChargeRecord;
import com.ivymobi.battery.free.R;

import java.util.ArrayList;

public class BatteryDetailsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private ArrayList<ChargeRecord> items;

    public BatteryDetailsAdapter(Context context, ArrayList<ChargeRecord> items) {
        this.context = context;
        // The list is kept by reference, so callers that change it must notify the adapter
        // themselves.
        this.items = items;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context)
                .inflate(R.layout.ivy_battery_details_item, parent, false);
        return new DetailsViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ChargeRecord record = items.get(position);
        // The cast holds because onCreateViewHolder only ever creates a DetailsViewHolder.
        DetailsViewHolder viewHolder = (DetailsViewHolder) holder;
        viewHolder.dateText.setText(record.date);
        viewHolder.intervalText.setText(record.time);
        viewHolder.intervalLengthText.setText(record.interval);
        // The levels are joined as text: startLevel 20 and endLevel 85 show "20% - 85%".
        viewHolder.levelChangeText.setText(record.startLevel + "% - " + record.endLevel + "%");
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class DetailsViewHolder extends RecyclerView.ViewHolder {
        public TextView dateText, intervalText, intervalLengthText, levelChangeText;

        public DetailsViewHolder(View itemView) {
            super(itemView);
            dateText = itemView.findViewById(R.id.ivy_battery_details_item_date);
            intervalText = itemView.findViewById(R.id.ivy_battery_details_item_interval);
            intervalLengthText = itemView.findViewById(R.id.ivy_battery_details_item_interval_length);
            levelChangeText = itemView.findViewById(R.id.ivy_battery_details_item_level_change);
        }
    }
}
