/*
 * Lists apps with icon, name, rounded percent and a progress bar, plus a state icon that opens the
 * system app-details screen for apps marked running. setAppInfos swaps the backing list and
 * refreshes the view, and getCount treats a null list as empty. getView reuses rows through a
 * holder kept in the view tag and rebinds every field on each call, including the click listener.
 */
package com.norvomex.example.battery.management.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvomex.example.battery.management.entry.AppInfo;
import com.norvomex.example.battery.management.widget.ProgressBarView;
import com.ivymobi.battery.free.R;

import java.math.BigDecimal;
import java.util.List;

public class StatisticsAdapter extends BaseAdapter {
    private Context context;
    private List<AppInfo> appInfos;

    public StatisticsAdapter(Context context, List<AppInfo> appInfos) {
        this.context = context;
        this.appInfos = appInfos;
    }

    public void setAppInfos(List<AppInfo> appInfos) {
        this.appInfos = appInfos;
        // notifyDataSetChanged redraws every row; the new list is kept by reference.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return appInfos == null ? 0 : appInfos.size();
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
        StatisticsViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new StatisticsViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.ivy_battery_statistics_list_item, null);
            viewHolder.iconView = convertView.findViewById(R.id.ivy_battery_app_icon);
            viewHolder.nameView = convertView.findViewById(R.id.ivy_battery_app_name);
            viewHolder.percentView = convertView.findViewById(R.id.ivy_battery_app_percent);
            viewHolder.progressBar = convertView.findViewById(R.id.ivy_battery_app_progress);
            viewHolder.stateView = convertView.findViewById(R.id.ivy_battery_app_state);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (StatisticsViewHolder) convertView.getTag();
        }
        final AppInfo appInfo = appInfos.get(position);
        viewHolder.iconView.setImageDrawable(appInfo.appIcon);
        viewHolder.nameView.setText(appInfo.appName);
        viewHolder.percentView.setText(roundToTwoDecimals(appInfo.percent) + "%");
        // The bar rounds up so that any nonzero share stays visible: 0.2 gives 1 and 12.01 gives
        // 13, while the text still shows 12.01%.
        int percent = (int) Math.ceil(appInfo.percent);
        viewHolder.progressBar.setProgress(percent);
        // Rows that are not running get the closed icon and are made unclickable. Running rows get
        // a new listener on each bind, so a recycled row never opens the previous app's package.
        if (!appInfo.isRunning) {
            viewHolder.stateView.setImageResource(R.mipmap.ivy_battery_app_close);
            viewHolder.stateView.setClickable(false);
        } else {
            viewHolder.stateView.setClickable(true);
            viewHolder.stateView.setImageResource(R.drawable.ivy_battery_app_list_btn);
            viewHolder.stateView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        Intent intent = new Intent();
                        intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                        // Opens the system details page for this package through a package: URI.
                        // Any failure to start it is printed and ignored.
                        intent.setData(Uri.fromParts("package", appInfo.packageName, null));
                        context.startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
        return convertView;
    }

    /**
     * 保留两位小数
     */
    private float roundToTwoDecimals(float f) {
        // Rounds HALF_UP to two places on the float's exact binary value, so 12.345f becomes
        // 12.35.
        BigDecimal bd = new BigDecimal(f);
        bd = bd.setScale(2, BigDecimal.ROUND_HALF_UP);
        return bd.floatValue();
    }

    class StatisticsViewHolder {
        ImageView iconView, stateView;
        TextView nameView, percentView;
        ProgressBarView progressBar;
    }
}
