package com.norvomex.module.charge.saver.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BatteryDbHelperTest {

    @Test
    public void levelTableKeepsOneLevelAnHourInHourOrder() {
        BatteryDbHelper helper = new BatteryDbHelper(RuntimeEnvironment.getApplication());
        SQLiteDatabase db = helper.getWritableDatabase();
        String table = helper.getTableName(System.currentTimeMillis());
        helper.createLevelTable(db, table);

        assertTrue(helper.insertLevel(db, table, new BatterySaveInfo("10", "55")));
        assertTrue(helper.insertLevel(db, table, new BatterySaveInfo("9", "60")));
        assertFalse(helper.insertLevel(db, table, new BatterySaveInfo("10", "50")));

        List<BatterySaveInfo> levels = helper.queryLevels(db, table);
        assertEquals(2, levels.size());
        assertEquals("9", levels.get(0).time);
        assertEquals("55", levels.get(1).level);
    }
}
