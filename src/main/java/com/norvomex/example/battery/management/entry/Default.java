/*
 * Mutable holder of integer values and a list of package names, with public fields set directly.
 */
package com.norvomex.example.battery.management.entry;

import java.util.List;

public class Default {
    public int ranking_list;
    public int setting_list;
    public int full_msg;
    public int full_msg_slide;
    public int charging;
    public int version;

    public int showAskChargeSaver;

    public List<String> packageName;

    /**
     * Only showAskChargeSaver appears in the text.
     */
    @Override
    public String toString() {
        return "showAskChargeSaver=" + showAskChargeSaver;
    }
}
