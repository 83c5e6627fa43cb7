/*
 * Plain data holder for one charge session: date and time text, start and end battery level, and
 * interval text, in the column order of a charge table.
 */
package com.norvomex.module.charge.saver.db;

public class ChargeRecord{
    public String date;
    public String time;

    public int startLevel;
    public int endLevel;

    public String interval;

    public ChargeRecord(String date, String time, int startLevel, int endLevel, String interval) {
        this.date = date;
        this.time = time;
        this.startLevel = startLevel;
        this.endLevel = endLevel;
        this.interval = interval;
    }
}
