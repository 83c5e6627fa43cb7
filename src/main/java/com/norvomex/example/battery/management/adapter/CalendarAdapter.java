/*
 * Feeds a grid of calendar day cells built from DateEntity objects. getView inflates a fresh cell
 * on every call and writes the day number. It then picks the text color and a badge image from the
 * entity's month, today and full-charge flags, and tags the cell with its entity.
 */
package com.norvomex.example.battery.management.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvomex.example.battery.management.entry.DateEntity;
import com.ivymobi.battery.free.R;

import java.util.List;

public class CalendarAdapter extends BaseAdapter {
    private Context context;
    private List<DateEntity> dateEntities;

    public CalendarAdapter(Context context, List<DateEntity> dateEntities) {
        this.context = context;
        this.dateEntities = dateEntities;
    }

    @Override
    public int getCount() {
        return dateEntities.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns the position itself, not the DateEntity; the entity is available as the cell's
        // tag instead.
        return i;
    }

    @Override
    public long getItemId(int i) {
        return dateEntities.size();
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // The recycled view argument is not reused. Because the cell is inflated with a null
        // parent, the item root's layout params are not applied.
        View itemView = LayoutInflater.from(context).inflate(R.layout.ivy_battery_calendar_item_layout, null);
        TextView dayText = itemView.findViewById(R.id.ivy_battery_calendar_item_tv_day);
        ImageView imageView = itemView.findViewById(R.id.ivy_battery_calendar_item_tv_back);


        if(dateEntities != null) {
            //日期
            DateEntity entity = dateEntities.get(i);
            dayText.setText(entity.day+"");
            // Dates with isSelfMonthDate get the normal color and, on full-charge days, the
            // full-charge badge. The rest get the white_40 color and no badge.
            if (entity.isSelfMonthDate) {
                //设置不是今天的日期的颜色
                dayText.setTextColor(context.getResources().getColor(R.color.ivy_battery_calendar_not_today));
                //条件为true的情况显示满电图标
                if (entity.isFullChargeDay){
                    imageView.setImageResource(R.mipmap.ivy_battery_full_charge);
                }
            } else {
                dayText.setTextColor(context.getResources().getColor(R.color.ivy_battery_screen_text_white_40));
            }
            // Today's flag is checked last, so it overrides the color and badge set above and
            // enlarges the text to 19 sp. A full-charge today shows white_100 text with the
            // today_full badge; any other today shows the calendar_today color with the plain
            // today badge.
            if (entity.isNowDate) {
                dayText.setTextColor(context.getResources().getColor(R.color.ivy_battery_screen_text_white_100));
                dayText.setTextSize(19);
                if (entity.isFullChargeDay){
                    dayText.setTextColor(context.getResources().getColor(R.color.ivy_battery_screen_text_white_100));
                    imageView.setImageResource(R.mipmap.ivy_battery_today_full);
                }else {
                    dayText.setTextColor(context.getResources().getColor(R.color.ivy_battery_calendar_today));
                    imageView.setImageResource(R.mipmap.ivy_battery_today);
                }
            }
            itemView.setTag(entity);
        }
        return itemView;
    }
}
