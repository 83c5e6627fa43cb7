/*
 * Immutable; the three ints are resource ids that TabContainer passes to setText and
 * setImageResource, using the selected icon while the tab is selected.
 */
package com.norvomex.ui.tabcontainer;

/**
 * One tab of a TabContainer: its title and its icon when plain and when selected.
 */
public class TabItem {
    public final int titleRes;
    public final int iconRes;
    public final int selectedIconRes;

    public TabItem(int titleRes, int iconRes, int selectedIconRes) {
        this.titleRes = titleRes;
        this.iconRes = iconRes;
        this.selectedIconRes = selectedIconRes;
    }
}
