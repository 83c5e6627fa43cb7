/*
 * Mutable settings-row entry holding an int text value, checkbox visibility and state, two image
 * ints and a highlight flag.
 */
package com.norvomex.example.battery.management.entry;

public class SettingRecyclerEntity {
    public boolean showCheckBox;
    public int textContent;
    public boolean isChecked;
    /**
     * Marks an image field that has no picture; both image fields start with it.
     */
    public static final int NO_PIC = -1;
    public int highLightImg = NO_PIC;
    public int defaultImg = NO_PIC;
    public boolean isHighLightShow;

    /**
     * Leaves both images at NO_PIC, textContent at 0 and every boolean false.
     */
    public SettingRecyclerEntity() {
    }

    public SettingRecyclerEntity(int highLightImg, int defaultImg, int textContent,
                                 boolean showCheckBox, boolean isChecked, boolean isHighLightShow) {
        this.highLightImg = highLightImg;
        this.defaultImg = defaultImg;
        this.showCheckBox = showCheckBox;
        this.textContent = textContent;
        this.isChecked = isChecked;
        this.isHighLightShow = isHighLightShow;
    }
}
