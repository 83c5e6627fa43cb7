/*
 * Opens battery.db and gives SQL helpers over tables whose names the caller supplies:
 * charge-record tables, a date table with unique dates, and level tables keyed by time, plus
 * methods to list, drop and name tables. onCreate and the version hooks are empty, so no table
 * exists until a create method runs. Each create method uses IF NOT EXISTS, so calling it before
 * inserting is harmless. The create, insert, query and drop methods take the SQLiteDatabase from
 * the caller, who opens and closes it.
 */
package com.norvomex.module.charge.saver.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class BatteryDbHelper extends SQLiteOpenHelper {

    private static final String TAG = "BatteryDBHelper";
    private static final int DB_VERSION = 1;
    private static final String DB_NAME = "battery.db";

    private Context context ;

    public BatteryDbHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
    }


    /**
     * Lists every table in sqlite_master in name order, including internal ones such as
     * android_metadata, and logs each name.
     */
    public ArrayList<String> getTableNames(SQLiteDatabase db) {
        ArrayList<String> tableNames = new ArrayList<>();
        String sql = "select name from sqlite_master where type='table' order by name";
        Cursor c;
        c = db.rawQuery(sql, null);
        if (null != c) {
            while (c.moveToNext()) {
                String name = c.getString(0);
                Log.d(TAG, "table name="+name);
                tableNames.add(name);
            }
            c.close();
        }
        return tableNames;
    }


    /**
     * With the version fixed at 1 and empty hooks, a version change leaves existing tables
     * untouched.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {


    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {


    }


    /**
     * The table name is joined into the SQL text, not bound as a parameter, so it must be a valid
     * identifier, such as the names getTableName produces.
     */
    public void createChargeTable(SQLiteDatabase db, String name) {
        final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " +
                name +
                " (charge_date TEXT NOT NULL, " +
                "charge_time TEXT NOT NULL, " +
                "charge_start_level INTEGER NOT NULL, " +
                "charge_end_level INTEGER NOT NULL, " +
                "charge_interval TEXT NOT NULL " + "" +
                ");";

        db.execSQL(CREATE_TABLE);
    }


    /**
     * Returns false and prints the trace if the insert fails. The statement is closed in every
     * case.
     */
    public boolean insertChargeRecord(SQLiteDatabase db, String name, ChargeRecord chargeRecord) {
        String insertSql = "insert into " + name + "(charge_date,charge_time,charge_start_level,charge_end_level,charge_interval)values(?,?,?,?,?)";
        SQLiteStatement insertStmt = db.compileStatement(insertSql);
        insertStmt.bindString(1, chargeRecord.date);
        insertStmt.bindString(2, chargeRecord.time);
        insertStmt.bindLong(3, chargeRecord.startLevel);
        insertStmt.bindLong(4, chargeRecord.endLevel);
        insertStmt.bindString(5, chargeRecord.interval);
        try {
            insertStmt.executeInsert();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            insertStmt.close();
        }
        return true;
    }


    public ArrayList<ChargeRecord> queryChargeRecords(SQLiteDatabase db, String name) {
        ArrayList<ChargeRecord> chargeRecordList = new ArrayList<>();
        Cursor c;
        try {
            // Rows are sorted by the charge_date text in descending order, so the newest date
            // comes first only when dates are written in a form that sorts correctly as text.
            String sql = "select charge_date,charge_time,charge_start_level,charge_end_level,charge_interval from " + name + " order by charge_date DESC";
            c = db.rawQuery(sql, null);
            if (null != c) {
                while (c.moveToNext()) {
                    String charge_date =  c.getString(0);
                    String charge_time = c.getString(1);
                    int charge_start_level = c.getInt(2);
                    int charge_end_level = c.getInt(3);
                    String charge_interval = c.getString(4);
                    ChargeRecord chargeRecord = new ChargeRecord(charge_date,charge_time,charge_start_level,charge_end_level,charge_interval);

                    chargeRecordList.add(chargeRecord);
                }
                c.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return chargeRecordList;
    }


    /**
     * date is the primary key, so inserting a date that already exists fails.
     */
    public void createDateTable(SQLiteDatabase db, String name) {
        final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " +
                name +
                " (date TEXT NOT NULL, " +
                "PRIMARY KEY (date) " + ");";

        db.execSQL(CREATE_TABLE);
    }


    /**
     * A duplicate date makes executeInsert throw, and the method then returns false without
     * logging.
     */
    public boolean insertDate(SQLiteDatabase db, String name, String date) {
        String insertSql = "insert into " + name + "(date)values(?)";

        SQLiteStatement insertStmt = db.compileStatement(insertSql);
        insertStmt.bindString(1, date);

        try {
            insertStmt.executeInsert();
        } catch (Exception e) {
            return false;
        } finally {
            insertStmt.close();
        }
        return true;
    }

    public ArrayList<String> queryDates(SQLiteDatabase db, String name) {
        ArrayList<String> dateList = new ArrayList<>();
        Cursor c = null;
        try {
            String sql = "select date from " + name + " order by date";
            c = db.rawQuery(sql, null);
            if (null != c) {
                while (c.moveToNext()) {
                    dateList.add(c.getString(0));
                }
                c.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return dateList;
    }


    /**
     * time is the primary key, so there is one level per time. insertLevel binds time as a string,
     * and SQLite stores it as an integer when the text looks like one.
     */
    public void createLevelTable(SQLiteDatabase db, String name) {
        final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " +
                name +
                " (time INTEGER NOT NULL, " +
                "level TEXT NOT NULL, " +
                "PRIMARY KEY (time) " +
                ");";

        db.execSQL(CREATE_TABLE);
    }


    public void dropTable(SQLiteDatabase db, String name) {
        String sql = "DROP TABLE IF EXISTS " + name;
        db.execSQL(sql);
    }

    /**
     * Returns true only when the row is added. A duplicate time or a missing table logs the values
     * and returns false.
     */
    public boolean insertLevel(SQLiteDatabase db, String name, BatterySaveInfo batterySaveInfo) {
        String insertSql = "insert into " + name + "(time,level)values(?,?)";
        SQLiteStatement insertStmt = db.compileStatement(insertSql);
        insertStmt.bindString(1, batterySaveInfo.time);
        insertStmt.bindString(2, batterySaveInfo.level);
        try {
            insertStmt.executeInsert();
            return true;
        } catch (Exception e) {
            Log.e(TAG,"Error,tableName="+name+"-time="+batterySaveInfo.time+",level="+batterySaveInfo.level);
        } finally {
            insertStmt.close();
        }

        return false;
    }

    public ArrayList<BatterySaveInfo> queryLevels(SQLiteDatabase db, String name) {
        ArrayList<BatterySaveInfo> batterySaveInfoList = new ArrayList<>();
        Cursor c;
        try {
            // Rows are sorted by time, ascending. getString returns the integer time as its
            // decimal text.
            String sql = "select time,level from " + name + " order by time";
            c = db.rawQuery(sql, null);
            if (null != c) {
                while (c.moveToNext()) {
                    BatterySaveInfo newInfo = new BatterySaveInfo(c.getString(0),c.getString(1));
                    batterySaveInfoList.add(newInfo);
                }
                c.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return batterySaveInfoList;
    }

    public String getTableName(long time) {
        // The yyyyMMdd pattern in the default time zone maps every millisecond time on the same
        // local calendar day to the same name: "table_" followed by eight digits.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
        return "table_" + dateFormat.format(time);
    }

    public int getHour() {
        return Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
    }

    public int getMonth() {
        // Calendar.MONTH counts from zero, so 1 is added to give 1 to 12.
        return Calendar.getInstance().get(Calendar.MONTH)+1;
    }

    public int getYear() {
        return Calendar.getInstance().get(Calendar.YEAR);
    }

    public int getDayOfMonth() {
        return Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
    }
}
