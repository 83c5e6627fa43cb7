/*
 * Builds the cells of a six-week month calendar and computes Gregorian month lengths and first
 * weekdays. getMonthDays fills a reused list with 42 DateEntity cells: the tail of the previous
 * month, every day of the requested month, then the head of the next month, each tagged with a
 * weekday name. Cells of the requested month are marked as today when they match the date captured
 * by initToday at construction, and as full-charge days when BatteryDbHelper lists them. Weekday
 * index 0 is the first name in weekNames and matches getFirstWeekDay's numbering.
 */
package com.norvomex.example.battery.management.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Point;

import com.norvomex.example.battery.management.entry.DateEntity;
import com.norvomex.module.charge.saver.db.BatteryDbHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CalendarHelper {

	private Context context;
	public static final String[] weekNames = { "周日", "周一", "周二", "周三", "周四", "周五",	"周六"};
	private DateEntity dayEntity;
	/**
	 * Cleared and refilled on every getMonthDays call and returned directly, so a list obtained
	 * earlier changes when another month is requested.
	 */
	private List<DateEntity> days = new ArrayList<>();
	private BatteryDbHelper dbHelper;
	private SQLiteDatabase database;
	private int selectedYear ;  //当前选中之年份
	private int selectedMonth; //当前选中之月份
	
	private int todayYear;
	private int todayMonth;
	private int todayDay;
	

	int startIndex = 0;
	int offset = 0;
	
	boolean initialized = false;

	public CalendarHelper(Context context) {
		this.context = context;
		initToday();
	}
	
	public Point getYearMonth(){
		return new Point(selectedYear,selectedMonth);
	}

	//每月天数
	int daysPerMonth[]={31,28,31,30,31,30,31,31,30,31,30,31};
	int daysPerLeapMonth[]={31,29,31,30,31,30,31,31,30,31,30,31};

	public List<DateEntity> getMonthDays(int year,int month) {

		days.clear();
		
		dbHelper = new BatteryDbHelper(context);
		database = dbHelper.getWritableDatabase();
		// The key comes from the year and month BatteryDbHelper reports; stored dates are matched
		// later as year:month:day strings without zero padding.
		String dbKey = "full_" + dbHelper.getYear() + dbHelper.getMonth();
		ArrayList<String> resultList = dbHelper
				.queryDates(database, dbKey);
		// The database is closed before the grid is built; only the returned list of date strings
		// is used afterwards.
		dbHelper.close();

		//获取上个月的天数
		//判断是否是本年的第一个月，是的话就取出上一年12月的天数
		int premonthDays;
		if(month == 1){
			premonthDays = getDaysInMonth(year-1, 12);
		}else{
			premonthDays = getDaysInMonth(year, month-1);
		}
		this.selectedYear = year;
		this.selectedMonth = month;
		
		int daysInMonth = getDaysInMonth(year, month);// 本月的天数
		int startIndex = getFirstWeekDay(year, month); // 本月首日是周几（0~6）
		
		//上月要显示的天数片段
		int firstDay = startIndex == 0? (premonthDays - (7)+1):(premonthDays-startIndex+1);
		int premonthDisplayDays = premonthDays - firstDay + 1;
		//下月要显示的天数片段
		int lastDay = daysInMonth;
		// Six rows of seven cells: with 31 days and 3 leading cells, 8 cells of the next month
		// follow.
		int nextMonthDisplayDays = 42 - daysInMonth - premonthDisplayDays;
		
		int week = 0;//上月显示日期的周几
		// Leading cells start in column 0 and end in column startIndex - 1, just before the
		// month's first day.
		for(int i=firstDay; i<=premonthDays; i++, week++)  //上月天数添加
		{
			dayEntity = new DateEntity();
			dayEntity.day = i;
			dayEntity.isSelfMonthDate = false;
			// For January these are December of the year before.
			dayEntity.year = month == 1 ? year - 1 : year;
			dayEntity.month = month == 1 ? 12 : month - 1;
			dayEntity.weekDay = weekNames[week];				
			
			days.add(dayEntity);
		}
				
		int lastWeekDay = 0; //本月最后一天是周几
		// This local startIndex shadows the field and walks the weekday columns, wrapping from 6
		// back to 0.
		for (int i=1; i<=lastDay; startIndex++, i++)  //本月天数添加
		{
			dayEntity = new DateEntity();
			dayEntity.day = i;
			dayEntity.isSelfMonthDate = true; //本月
			dayEntity.year = year;
			dayEntity.month = month;
			if(startIndex>=7)
				startIndex=0;
			dayEntity.weekDay = weekNames[startIndex]; //为周几
			
			if((year == todayYear) && (month == todayMonth) && (i == todayDay)){
				dayEntity.isNowDate = true;
			}
			
			if(resultList != null && resultList.contains(year+":"+month+":"+i)){
				dayEntity.isFullChargeDay = true;
			}
			
			days.add(dayEntity);
			lastWeekDay = startIndex;
		}
		
		
		// The next month continues in the column after the month's last day, wrapping at 7.
		week = lastWeekDay + 1;
		for(int m=1; m<=nextMonthDisplayDays; week++, m++) //下月天数添加
		{
			dayEntity = new DateEntity();
			dayEntity.day = m;
			dayEntity.isSelfMonthDate = false;
			// For December these are January of the year after.
			dayEntity.year = month == 12 ? year + 1 : year;
			dayEntity.month = month == 12 ? 1 : month + 1;
			
			if(week>=7)
				week=0;
			dayEntity.weekDay = weekNames[week];				
			
			days.add(dayEntity);
		}
		
		return days;
		
	}
	
	
	
	/**
	 * 返回输入年份中该月总共天数
	 *@param year
	 *@param month
	 */
	public int getDaysInMonth(int year, int month){
		//判断是否是闰年
		int days = 0;
		// Gregorian rule: a year is leap when divisible by 4 but not by 100, or divisible by 400.
		// A month outside 1 to 12 yields 0.
		if((year%4==0&&year%100!=0)||(year%400==0)){
			if(month >0 && month<=12 ){
				days = daysPerLeapMonth[month-1];
			}
		}else{			
			if(month >0 && month<=12 ){
				days = daysPerMonth[month-1];
			}
		}	
		return days;
	}
	
	/**
	 *  获取当前时间（精确到日）
	 */
	@SuppressLint("SimpleDateFormat")
	public void initToday() {
		Date today = new Date();
		// Month and day come out unpadded, and the default time zone decides which day counts as
		// today.
		String formatDate = new SimpleDateFormat("yyyy-M-d").format(today);

		todayYear = Integer.parseInt(formatDate.split("-")[0]);
		todayMonth = Integer.parseInt(formatDate.split("-")[1]);
		todayDay = Integer.parseInt(formatDate.split("-")[2]);
		// Selection starts at the current month until getMonthDays sets another.
		selectedYear = todayYear;
		selectedMonth = todayMonth;
	}
	
	/**
	 * 返回输入年份和月份的首日星期几
	 *@param year
	 *@param month
	 */
	public int getFirstWeekDay(int year, int month){
		//1900.1.1是星期一，先计算从1900年1月1日起到该月1日经过的天数
		//(闰年366天，平年365天)
		int[] daysMonth         = {31,28,31,30,31,30,31,31,30,31,30,31};
		int[] daysMonth_leap    = {31,29,31,30,31,30,31,31,30,31,30,31};
		int totaldays = 0;
		int index = 1900;
		// Only years from 1900 up to year - 1 are counted, so for years before 1900 the year
		// difference is ignored.
		for(;index<year;index++){
			if((index%4==0&&index%100!=0)||(index%400==0)){
				totaldays += 366;
			}else{
				totaldays += 365;
			}
		}
		
		if((year%4==0&&year%100!=0)||(year%400==0)){  //判断是否是闰年
			int total_days_leap = 0;
			for(int i=0;i<month-1;i++){
				total_days_leap += daysMonth_leap[i];
			}
			totaldays += total_days_leap;
		}else{
			int total_days = 0;
			for(int i=0;i<month-1;i++){
				total_days += daysMonth[i] ;	
			}
			totaldays += total_days;
		}
		
		// Counting starts on a Monday, so zero elapsed days gives (0 + 1) % 7 = 1. Each further
		// day moves one column, and 0 is the column before Monday.
		int startweekday = (totaldays + 1)%7;// 因为1900.1.1是星期一
		return startweekday;
	}
}
