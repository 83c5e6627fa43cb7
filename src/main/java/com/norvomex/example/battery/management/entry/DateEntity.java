/*
 * Serializable calendar day with year, month and day, three boolean flags and a weekday string,
 * all in public mutable fields.
 */
package com.norvomex.example.battery.management.entry;

import java.io.Serializable;

public class DateEntity implements Serializable {

    private static final long serialVersionUID = -6053739977785155088L;
    public int year;
    public int month;
    public int day;
    public boolean isSelfMonthDate;
    public boolean isNowDate;
    public boolean isFullChargeDay;
    public String weekDay;
}
