/*
 * Checks CalendarHelper.getMonthDays, which is expected to return a 42-cell grid. The month sits
 * in its weekday column, and the cells around it hold days of the previous and next months.
 */
package com.norvomex.example.battery.management.util;

import static org.junit.Assert.assertEquals;

import com.norvomex.example.battery.management.entry.DateEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** The first tab's month grid: six Sunday-first weeks around the month. */
@RunWith(RobolectricTestRunner.class)
public class CalendarHelperTest {

    /**
     * Sums a grid up as its size, the first cell's day, the index of the month's first day, that
     * day's week name and the last cell's month/day. For example "42 28 4 ... 3/9" means the grid
     * opens on day 28, the month starts at index 4 and the grid ends on day 9 of month 3.
     */
    private static String grid(int year, int month) {
        List<DateEntity> days = new CalendarHelper(RuntimeEnvironment.getApplication()).getMonthDays(year, month);
        int first = 0;
        while (!days.get(first).isSelfMonthDate) {
            first++;
        }
        DateEntity last = days.get(days.size() - 1);
        return days.size() + " " + days.get(0).day + " " + first + " " + days.get(first).weekDay
                + " " + last.month + "/" + last.day;
    }

    @Test
    public void monthStartsInItsWeekdayColumnAfterThePreviousMonthsTail() {
        // 1 January 2023 is a Sunday: a whole week of December comes first
        assertEquals("42 25 7 " + CalendarHelper.weekNames[0] + " 2/4", grid(2023, 1));
        // 1 February 2024 is a Thursday, and the leap month runs to the 29th
        assertEquals("42 28 4 " + CalendarHelper.weekNames[4] + " 3/9", grid(2024, 2));
    }
}
