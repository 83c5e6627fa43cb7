/*
 * addTab appends one cell per TabItem, and showState finds a tab's cell by its child index. So the
 * container's children must be exactly the tab cells, in the order they were added. Taps and
 * selectTab both go through selectedIndex and showState, but only a tap reaches the listener.
 */
package com.norvomex.ui.tabcontainer;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of tabs, one icon-and-title cell per added TabItem, the first one selected. A tap selects
 * the tapped tab and tells the PageSwitchListener; selectTab only changes which tab looks selected.
 */
public class TabContainer extends LinearLayout {
    private static final int TITLE_COLOR = 0xff8a8a8a;
    private static final int TITLE_COLOR_SELECTED = 0xff2e9e4f;

    private final List<TabItem> items = new ArrayList<>();
    private int selectedIndex = 0;
    private PageSwitchListener pageSwitchListener;

    public interface PageSwitchListener {
        /**
         * @param index   the tab that was selected before the tap
         * @param newPage the tapped tab
         */
        void onPageSwitch(int index, int newPage);
    }

    public TabContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public TabContainer addTab(TabItem item) {
        // The index is taken before adding, so it equals the new cell's child position; the click
        // listener keeps this copy.
        final int index = items.size();
        items.add(item);

        LinearLayout cell = new LinearLayout(getContext());
        cell.setOrientation(VERTICAL);
        cell.setGravity(Gravity.CENTER);
        // 24dp in pixels, e.g. 48 at a density of 2.
        int iconSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24,
                getResources().getDisplayMetrics());
        // Icon first, title second: showState reads the cell's children in this order.
        cell.addView(new ImageView(getContext()), new LayoutParams(iconSize, iconSize));
        TextView title = new TextView(getContext());
        title.setText(item.titleRes);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        cell.addView(title);
        cell.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read before selectTab overwrites it. Tapping the tab that is already selected
                // still calls the listener, with both indices equal.
                int previous = selectedIndex;
                selectTab(index);
                if (pageSwitchListener != null) {
                    pageSwitchListener.onPageSwitch(previous, index);
                }
            }
        });
        // Zero width with weight 1 splits the row evenly between the tabs.
        addView(cell, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        // A tab added at the index that is already selected, 0 by default, shows as selected.
        showState(index, index == selectedIndex);
        return this;
    }

    public void setPageSwitchListener(PageSwitchListener listener) {
        this.pageSwitchListener = listener;
    }

    public void selectTab(int index) {
        selectedIndex = index;
        // An index outside the tabs leaves every tab plain, and the listener is not called.
        for (int i = 0; i < items.size(); i++) {
            showState(i, i == index);
        }
    }

    private void showState(int index, boolean selected) {
        LinearLayout cell = (LinearLayout) getChildAt(index);
        TabItem item = items.get(index);
        ((ImageView) cell.getChildAt(0)).setImageResource(selected ? item.selectedIconRes : item.iconRes);
        ((TextView) cell.getChildAt(1)).setTextColor(selected ? TITLE_COLOR_SELECTED : TITLE_COLOR);
        cell.setSelected(selected);
    }
}
