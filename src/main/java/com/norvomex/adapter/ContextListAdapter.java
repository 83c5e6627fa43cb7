/*
 * Base list adapter that keeps a list, a context and a LayoutInflater taken from that context.
 * Subclasses supply getView. A null list counts as empty, and each item id is simply its position.
 */
package com.norvomex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.List;

public abstract class ContextListAdapter<T> extends BaseAdapter {

    protected List<T> items;

    protected Context context;

    protected LayoutInflater inflater;

    public ContextListAdapter(List<T> items, Context context) {
        this.items = items;
        this.context = context;
        inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public T getItem(int position) {
        // A null list gives null here. A position outside a non-null list throws from List.get.
        return items == null ? null : items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public Context getContext() {
        return context;
    }
}
