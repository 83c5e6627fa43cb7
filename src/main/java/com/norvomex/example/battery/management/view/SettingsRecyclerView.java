/*
 * Wraps a RecyclerView around a SettingsRecyclerAdapter that it creates on the first setDataList
 * call and refreshes on later calls.
 */
package com.norvomex.example.battery.management.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

import com.norvomex.example.battery.management.adapter.SettingsRecyclerAdapter;
import com.norvomex.example.battery.management.entry.SettingRecyclerEntity;

import java.util.ArrayList;

public class SettingsRecyclerView extends RecyclerView {

    private SettingsRecyclerAdapter adapter;

    public SettingsRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // Only this constructor installs a LinearLayoutManager.
        setLayoutManager(new LinearLayoutManager(context));
    }

    public SettingsRecyclerView(Context context) {
        super(context, null);
    }

    public void setOnCallListener(ItemActionListener listener) {
        // The listener is dropped when no adapter exists yet, so setDataList has to be called
        // first.
        if (adapter != null && listener != null) {
            adapter.setListener(listener);
        }
    }

    public void setDataList(ArrayList<SettingRecyclerEntity> dataList) {
        if (dataList != null) {
            if (adapter == null) {
                adapter = new SettingsRecyclerAdapter(dataList);
                setAdapter(adapter);
            } else {
                // Later lists replace the adapter's entities field in place and refresh every row;
                // a null list leaves the current one showing.
                adapter.entities = dataList;
                adapter.notifyDataSetChanged();
            }
        }
    }

    public interface ItemActionListener{
        void onClick(View view, int position);
        void onCheckedBoxChangeListener(int position, boolean isChecked);
    }
}
