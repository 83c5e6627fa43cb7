/*
 * Lists apps as rows of icon, name, percent and a check box image. The check box state comes from
 * membership in a second list shared with the caller. getView reuses recycled rows through a
 * holder stored in the view tag and rebinds every field on each call. The adapter never changes
 * the checked list, so an edit to it shows on the next getView.
 */
package com.norvomex.example.battery.management.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvomex.example.battery.management.entry.AppInfo;
import com.ivymobi.battery.free.R;

import java.math.BigDecimal;
import java.util.List;

public class CleanListAdapter extends BaseAdapter {
    private Context context;
    private List<AppInfo> appInfos;
    private List<AppInfo> checkedApps;

    public CleanListAdapter(Context context, List<AppInfo> appInfos, List<AppInfo> appList) {
        this.context = context;
        this.appInfos = appInfos;
        // Kept by reference. Membership is tested with List.contains, so it follows AppInfo's
        // equals.
        this.checkedApps = appList;
    }

    @Override
    public int getCount() {
        return appInfos.size();
    }

    @Override
    public Object getItem(int position) {
        return appInfos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CleanViewHolder viewHolder = null;
        // First use inflates the row and caches its views in a holder set as the tag. A recycled
        // row reads the holder back instead of looking the views up again.
        if (convertView == null) {
            viewHolder = new CleanViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.ivy_battery_clean_list_item, null);
            viewHolder.iconView = convertView.findViewById(R.id.ivy_battery_clean_item_icon);
            viewHolder.nameView = convertView.findViewById(R.id.ivy_battery_clean_item_name);
            viewHolder.percentView = convertView.findViewById(R.id.ivy_battery_clean_item_percent);
            viewHolder.checkboxLayout = convertView.findViewById(R.id.ivy_battery_clean_item_checkbox_layout);
            viewHolder.checkboxView = convertView.findViewById(R.id.ivy_battery_clean_item_checkbox);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (CleanViewHolder) convertView.getTag();
        }
        final AppInfo appInfo = appInfos.get(position);
        viewHolder.iconView.setImageDrawable(appInfo.appIcon);
        viewHolder.nameView.setText(appInfo.appName);
        // Float-to-string keeps at least one decimal, so 5 shows as "5.0%" and 12.345 as "12.35%".
        viewHolder.percentView.setText(roundToTwoDecimals(appInfo.percent) + "%");

        if (checkedApps.contains(appInfo)) {
            viewHolder.checkboxView.setImageResource(R.mipmap.ivy_battery_clean_check_box_on);
        } else {
            viewHolder.checkboxView.setImageResource(R.mipmap.ivy_battery_clean_check_box_off);
        }
        return convertView;
    }

    /**
     * 保留两位小数
     */
    private float roundToTwoDecimals(float f) {
        // new BigDecimal(float) takes the float's exact binary value, and HALF_UP rounding to two
        // places acts on that value. 12.345f lies slightly above 12.345 and becomes 12.35, while
        // 1.005f lies slightly below 1.005 and becomes 1.00.
        BigDecimal bd = new BigDecimal(f);
        bd = bd.setScale(2, BigDecimal.ROUND_HALF_UP);
        return bd.floatValue();
    }

    class CleanViewHolder {
        ImageView iconView, checkboxView;
        TextView nameView, percentView;
        LinearLayout checkboxLayout;
    }
}
