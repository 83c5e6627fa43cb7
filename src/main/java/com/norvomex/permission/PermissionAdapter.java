/*
 * getView reuses a recycled row when it gets one and inflates permission_item otherwise. It then
 * sets the title, description and granted check on every call, so a reused row never keeps another
 * permission's values. The checkbox only mirrors item.granted; nothing here listens to it.
 */
package com.norvomex.permission;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.norvomex.adapter.ContextListAdapter;
import com.norvomex.ui.R;

import java.util.List;

/**
 * A row per permission: its title, description and whether it is granted.
 */
public class PermissionAdapter extends ContextListAdapter<PermissionItem> {

    public PermissionAdapter(List<PermissionItem> items, Context context) {
        super(items, context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.permission_item, parent, false);
        }
        PermissionItem item = getItem(position);
        ((TextView) convertView.findViewById(R.id.permission_title)).setText(item.title);
        ((TextView) convertView.findViewById(R.id.permission_description)).setText(item.description);
        ((CheckBox) convertView.findViewById(R.id.permission_state)).setChecked(item.granted);
        return convertView;
    }
}
