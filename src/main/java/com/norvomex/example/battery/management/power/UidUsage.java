/*
 * Carries one uid's figures between the usage service and its readers. The constructor sets only
 * uid and rawEnergy; energy, percent and unit keep their defaults until filled.
 */
package com.norvomex.example.battery.management.power;

import java.io.Serializable;

/**
 * One uid's use over a window, as BatteryStatisticsService serializes it. AppUsageLoader fills
 * energy, unit and percent from rawEnergy.
 */
public class UidUsage implements Serializable, Comparable<UidUsage> {

    public int uid;
    public float rawEnergy;
    public float energy;
    public float percent;
    public String unit;

    public UidUsage(int uid, float rawEnergy) {
        this.uid = uid;
        this.rawEnergy = rawEnergy;
    }

    /**
     * Most energy first.
     */
    @Override
    public int compareTo(UidUsage other) {
        // The arguments are reversed to give descending order. The comparison uses energy, not
        // rawEnergy, so entries sorted before energy is set all compare equal.
        return Float.compare(other.energy, energy);
    }
}
