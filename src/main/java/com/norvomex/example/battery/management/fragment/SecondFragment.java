/*
 * Shows the battery statistics tab: a line chart of today's stored battery levels, and a list of
 * per-app usage that refreshes itself while the tab is visible. Level points come from a per-day
 * SQLite table named from the current time. setData builds the chart once, and an hourly-record
 * broadcast makes the main-thread handler requery the table and swap in the new points. App usage
 * is polled in a loop: loadData posts a delayed request to a background HandlerThread, which loads
 * usage, flags running apps and posts back to the main-thread handler, whose refreshStats updates
 * the list and calls loadData again. The stopLoadingRunningProcess flag is set by scrolling and by
 * tab visibility, and it is checked before scheduling, loading and refreshing.
 */
package com.norvomex.example.battery.management.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.norvomex.example.battery.management.adapter.StatisticsAdapter;
import com.norvomex.example.battery.management.power.AppInfoResolver;
import com.norvomex.example.battery.management.entry.AppInfo;
import com.norvomex.example.battery.management.util.Logger;
import com.norvomex.example.battery.management.util.AppUsageLoader;
import com.norvomex.module.charge.saver.db.BatteryDbHelper;
import com.norvomex.module.charge.saver.db.BatterySaveInfo;
import com.ivymobi.battery.free.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class SecondFragment extends BaseFragment {
    @BindView(R.id.ivy_battery_chart_time)
    TextView chart_date;
    @BindView(R.id.ivy_battery_statistics_list)
    ListView statistics_list;
    @BindView(R.id.ivy_battery_line_chart)
    LineChart mChart;
    @BindView(R.id.ivy_battery_stats_cover_layout)
    RelativeLayout statsCover;
    /**
     * Both codes are 100; they are told apart only because load requests go to threadHandler and
     * finish notices go to uiHandler, so each handler sees just one of them.
     */
    private static final int MSG_LOAD_RUNNING_PROCESS = 100;//单一信息
    private static final int MSG_FINISH_LOAD_RUNNING_PROCESS = 100;//多条操作

    /**
     * Poll delays in milliseconds: 500 ms for the first SHORT_TIME_COUNT requests, then 15,000 ms.
     */
    private static final long LONG_TIME = 10 * 1500;
    private static final long SHORT_TIME = 500;
    /**
     * Static and rewritten by loadData: 20 when today's table holds exactly one point, otherwise
     * 10.
     */
    private static long SHORT_TIME_COUNT = 10;

    /**
     * Set on the main thread by scroll and visibility changes and read by both handlers; true
     * pauses the polling loop.
     */
    private boolean stopLoadingRunningProcess;
    private StatisticsAdapter adapter;
    private Handler uiHandler;
    private Handler threadHandler;
    private HandlerThread handlerThread;
    private List<AppInfo> mAppList;
    /**
     * Counts scheduled poll requests since the tab was last hidden; loadData compares it with
     * SHORT_TIME_COUNT to pick the delay.
     */
    public long mLoadCount = 0;

    private BatteryDbHelper dbHelper;
    private SQLiteDatabase database;
    private List<BatterySaveInfo> batterySaveInfos;
    /**
     * Code for a uiHandler message that rereads the chart points from the database.
     */
    private final int TAG_REFRESH_LEVEL = 1;

    private Unbinder unbinder;

    private View view;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // init resources
        view = inflater.inflate(R.layout.ivy_battery_tab_statistics, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding must happen before the list, chart and date fields are used below; the unbinder
        // is released in onDestroy.
        unbinder = ButterKnife.bind(this, view);

        // init scrollListener, when scroll loading list, pause thread.
        statistics_list.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                    // when list scroll to idle, resume thread.
                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                        stopLoadingRunningProcess = false;
                        // Resuming needs an explicit loadData, because while the flag was true the
                        // background handler skipped loading and sent no finish message, so the
                        // loop stopped re-scheduling itself.
                        loadData();
                        break;

                    // when list starts scrolling to TOUCH, do not resume thread.
                    case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                        stopLoadingRunningProcess = true;
                        break;
                    case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                        stopLoadingRunningProcess = true;
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int i, int i1, int i2) {

            }
        });

        // init sqlite db. A recreated view closes the helper of the one before.
        if (dbHelper != null) {
            dbHelper.close();
        }
        dbHelper = new BatteryDbHelper(getActivity());
        database = dbHelper.getWritableDatabase();
        // Makes sure today's table exists before it is queried a few lines below.
        dbHelper.createLevelTable(database, dbHelper.getTableName(System.currentTimeMillis()));

        //填充文本控件
        chart_date.setText(new SimpleDateFormat("yyyy-MM-dd",Locale.getDefault()).format(new Date()));
        // Must be loaded before initChart, whose setData turns these rows into chart entries.
        batterySaveInfos = dbHelper.queryLevels(database, dbHelper.getTableName(System.currentTimeMillis()));
        initChart();

        // init UI handler. Handle the message sent from background thread
        if (uiHandler == null) {
            // Created once per fragment instance, so it survives view recreation; it runs on the
            // main looper because refreshStats and refreshBatteryLevel touch views.
            uiHandler = new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    if (msg.what == MSG_FINISH_LOAD_RUNNING_PROCESS) {
                        if (!stopLoadingRunningProcess) {
                            refreshStats();
                        }

                    } else if (msg.what == TAG_REFRESH_LEVEL) {
                        refreshBatteryLevel();
                    }

                }
            };
        }

        // init background thread
        if (handlerThread == null) {
            handlerThread = new HandlerThread("load data");
            // The thread is started here because getLooper below blocks until the thread's looper
            // exists.
            handlerThread.start();
        }

        // init handler and bind thread's logic loop. Looper will start working after invoke loadData()
        if (threadHandler == null) {
            threadHandler = new Handler(handlerThread.getLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    if (msg.what == MSG_LOAD_RUNNING_PROCESS) {
                        Logger.logDebug(getLogTag(), "threadHandler--loadRunningProcess");
                        // we want to make sure that each time there should only be one message waiting for loading data.
                        // so we remove all message which has been sent before performing this action.
                        if (uiHandler.hasMessages(MSG_FINISH_LOAD_RUNNING_PROCESS)) {
                            uiHandler.removeMessages(MSG_FINISH_LOAD_RUNNING_PROCESS);
                        }
                        // we don't load data when stopLoadingRunningProcess = true
                        if (!stopLoadingRunningProcess) {
                            // Runs on the background thread; refreshStats reads mAppList on the
                            // main thread once the finish message arrives.
                            mAppList = AppUsageLoader.getInstance(getActivity()).getAppUsage();

                            if (mAppList != null) {
                                List<Integer> runningNow = AppUsageLoader.getInstance(getActivity()).getRunningAppUids();

                                // apps on the avoid list are never shown as running
                                for (AppInfo each : mAppList) {
                                    if (!isAvoidApp(each)) {
                                        each.isRunning = runningNow.contains(each.uid);
                                    } else {
                                        each.isRunning = false;
                                    }
                                }

                            }
                            // Sent even when mAppList is null; refreshStats then does nothing and
                            // the loop ends until loadData is called again.
                            uiHandler.sendEmptyMessage(MSG_FINISH_LOAD_RUNNING_PROCESS);
                        }
                    }
                }
            };
        }
    }

    /**
     * Linear scan of AppInfoResolver.avoidUids for an exact uid match.
     */
    private boolean isAvoidApp(AppInfo info) {
        for (int avoid : AppInfoResolver.avoidUids) {
            if (info.uid == avoid) {
                return true;
            }
        }
        return false;
    }

    /**
     * Used as SHORT_TIME_COUNT when only one level point exists, giving 20 fast polls instead of
     * 10.
     */
    private static final int ONE_POINT_DURATION=20;
    /**
     * 25 labels, 0:00 through 24:00, for the hour axis.
     */
    private static final int X_VALUE_COUNT=25;
    /**
     * 5 labels for the level axis: blank, then 25% through 100%.
     */
    private static final int Y_VALUE_COUNT=5;
    //设置图表样式
    private void initChart() {
        // 设置是否允许绘制
        mChart.setDrawGridBackground(false);
        // 设置右下角类别描述
        mChart.getDescription().setEnabled(false);
        // 设置触摸监听
        mChart.setTouchEnabled(false);
        // if disabled, scaling can be done on x- and y-axis separately
        mChart.setPinchZoom(true);

        // 设置右边Y轴
        YAxis rightAxis = mChart.getAxisRight();
        rightAxis.setEnabled(false);
        // 设置图例
        Legend l = mChart.getLegend();
        l.setEnabled(false);

        XAxis xAxis = mChart.getXAxis();
        // 控制X轴位置
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        // 文字颜色
        xAxis.setTextColor(getResources().getColor(R.color.ivy_battery_screen_text_white_100));
        // 碎线
        xAxis.setDrawGridLines(false);
        // X轴为实线
        xAxis.setAxisLineColor(getResources().getColor(R.color.ivy_battery_chart_xy_line));
        // 标签数量
        xAxis.setLabelCount(X_VALUE_COUNT - 1);
        //最高可放大到看24条
        xAxis.setAxisMaximum(24f);
        //设置x轴最小值为0
        xAxis.setAxisMinimum(0f);
        //设置单位粒度为时
        xAxis.setGranularity(4 * 1f);

        xAxis.setGranularityEnabled(true);

        xAxis.setAvoidFirstLastClipping(true);
        String[] xValueFormatter=new String[X_VALUE_COUNT];
        for(int i=0;i<xValueFormatter.length;i++){
            xValueFormatter[i]=i+":00";
        }
        xAxis.setValueFormatter(new com.github.mikephil.charting.formatter.IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, com.github.mikephil.charting.components.AxisBase axis) {
                // The modulo keeps the index inside the 25 labels; e.g. 24.0 gives "24:00", and
                // 25.0 would wrap to "0:00".
                int index = (int) value % xValueFormatter.length;
                return xValueFormatter[index];
            }

            @Override
            public int getDecimalDigits() {
                return 0;
            }
        });

        YAxis leftAxis = mChart.getAxisLeft();
        // 移除沿着Y轴的自定义限制线，这些线应绘制在数据后面。
        leftAxis.removeAllLimitLines();

        // 设置Y值的数量，此数量不是固定的,根据YAxis.setGranularity更改
        leftAxis.setLabelCount(Y_VALUE_COUNT - 1);
        // 实线
        leftAxis.setAxisLineColor(getResources().getColor(R.color.ivy_battery_chart_xy_line));
        //设置y轴最小值
        leftAxis.setAxisMinimum(0f);
        // 设置最大缩放比例
        leftAxis.setAxisMaximum(4f);
        leftAxis.setDrawGridLines(false);
        // 文字颜色
        leftAxis.setTextColor(getResources().getColor(R.color.ivy_battery_screen_text_white_100));
        leftAxis.setDrawZeroLine(false);
        leftAxis.setDrawLimitLinesBehindData(true);
        String[] yValueFormatter=new String[Y_VALUE_COUNT];
        // step = 100 / 4 = 25, giving the labels "", "25%", "50%", "75%", "100%"; the 0 tick stays
        // blank.
        int step=100/(yValueFormatter.length-1);
        yValueFormatter[0]="";
        for (int i = 1; i < yValueFormatter.length; i++) {
            yValueFormatter[i] = step * i + "%";
        }
        leftAxis.setValueFormatter(new com.github.mikephil.charting.formatter.IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, com.github.mikephil.charting.components.AxisBase axis) {
                // E.g. a tick at 3.0 gives index 3, which is "75%".
                int index = (int) value % yValueFormatter.length;
                return yValueFormatter[index];
            }

            @Override
            public int getDecimalDigits() {
                return 0;
            }
        });

        setData();
    }


    /**
     * The single data set on the chart; refreshBatteryLevel later reaches it as data set 0 and
     * replaces its values.
     */
    private LineDataSet lineDataSet;

    private void setData() {
        ArrayList<Entry> values=getValues(batterySaveInfos);

        lineDataSet = new LineDataSet(values, "Battery");
        //线的颜色
        lineDataSet.setColor(getResources().getColor(R.color.ivy_battery_chart_line));
        //圆点填充颜色
        lineDataSet.setCircleColor(getResources().getColor(R.color.ivy_battery_chart_point));
        lineDataSet.setCircleRadius(3f);
        lineDataSet.setDrawCircleHole(false);
        //线的宽度
        lineDataSet.setLineWidth(2f);
        //不显示值
        lineDataSet.setDrawValues(false);
        // draw points as solid circles
        lineDataSet.setDrawCircles(true);
        // The drawable fill is used above API 18; older devices get a flat colour instead.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR2) {
            //填充图片
            Drawable drawable = ContextCompat.getDrawable(getActivity(), R.drawable.ivy_battery_chart_filling);
            lineDataSet.setFillDrawable(drawable);
        } else {
            //填充颜色
            lineDataSet.setFillColor(getResources().getColor(R.color.ivy_battery_chart_bottom));
        }

        List<ILineDataSet> dataSets = new ArrayList<>();
        dataSets.add(lineDataSet);
        LineData data = new LineData(dataSets);
        mChart.setData(data);
    }

    //根据传入的对象生成坐标值
    public ArrayList<Entry> getValues(List<BatterySaveInfo> batterySaveInfos){
        ArrayList<Entry> values;
        // A null list yields the fixed sample curve; an empty list yields no entries and an empty
        // chart.
        if(batterySaveInfos ==null){
            //固定数据的时候便于观察
            values=getOnePointValue();
        }else{
            // 电量百分比换算到0~4的Y轴刻度
            values=new ArrayList<>();
            for(BatterySaveInfo info:batterySaveInfos){
                // E.g. level 80 gives 80 / 100 * 4 = 3.2, drawn at the 80% height of the 0..4
                // axis.
                Entry en=new Entry(Float.valueOf(info.time),((Float.valueOf(info.level)/100)*4));
                values.add(en);
            }
        }
        return values;
    }
    //生成固定数据的点
    public ArrayList<Entry> getOnePointValue(){
        //固定数据的时候便于观察
        ArrayList<Entry> values = new ArrayList<>();
        // Sample points every 3 units from 0 to 24, with Y values already on the 0..4 scale.
        values.add(new Entry(0, 3f));
        values.add(new Entry(3, 3.48f));
        values.add(new Entry(6, 2.96f));
        values.add(new Entry(9, 2.32f));
        values.add(new Entry(12,2.8f));
        values.add(new Entry(15, 2.08f));
        values.add(new Entry(18, 1.52f));
        values.add(new Entry(21, 1.04f));
        values.add(new Entry(24, 1.4f));
        return values;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Without an activity, registration is skipped; onPause's unregister then throws, and its
        // catch absorbs that.
        if (getActivity() != null && onReceiver != null) {
            IntentFilter itFilter = new IntentFilter();
            itFilter.addAction("com.norvomex.module.battery.hour.record");
            getActivity().registerReceiver(onReceiver, itFilter);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        try {
            // unregisterReceiver throws IllegalArgumentException when the receiver is not
            // registered, so the exception is caught and printed.
            getActivity().unregisterReceiver(onReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Ends the polling with its thread; a load request sent later is dropped.
        if (handlerThread != null) {
            handlerThread.quit();
        }
        // Closes the database opened in onViewCreated.
        if (dbHelper != null) {
            dbHelper.close();
        }
        if(unbinder!=null){
            unbinder.unbind();
        }
    }

    /**
     * Only posts TAG_REFRESH_LEVEL, so the database query and chart update run in uiHandler.
     */
    private BroadcastReceiver onReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("com.norvomex.module.battery.hour.record")) {
                if (uiHandler != null) {
                    uiHandler.sendEmptyMessage(TAG_REFRESH_LEVEL);
                }

            }
        }
    };

    private void refreshBatteryLevel(){
        try {
            //需要刷新的是数据和日期
            chart_date.setText(new SimpleDateFormat("yyyy-MM-dd",Locale.getDefault()).format(new Date()));
            batterySaveInfos = dbHelper.queryLevels(database, dbHelper.getTableName(System.currentTimeMillis()));
            ArrayList<Entry> values=getValues(batterySaveInfos);
            // Assumes data set 0 is the one setData created; any failure, such as a chart without
            // data, is caught and printed and leaves the chart as it was.
            LineDataSet set = (LineDataSet) mChart.getData().getDataSets().get(0);
            set.setValues(values);

            // Redraws the chart with the replaced points.
            mChart.invalidate();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Before onCreateView has run there is nothing to drive, so the call is ignored.
        if(view==null){
            return;
        }
        stopLoadingRunningProcess = !isVisibleToUser;
        if (isVisibleToUser) {
            loadData();
            startChartAnimation();
        } else {
            // Resetting the count means the next time the tab is shown, polling starts with fast
            // requests again.
            mLoadCount = 0;
        }
    }

    private void loadData() {
        if (threadHandler != null) {
            // Drops any pending request, so at most one load waits in the queue.
            if (threadHandler.hasMessages(MSG_LOAD_RUNNING_PROCESS)) {
                threadHandler.removeMessages(MSG_LOAD_RUNNING_PROCESS);
            }
            if (!stopLoadingRunningProcess) {
                // threadHandler loop
                if(batterySaveInfos!=null&&batterySaveInfos.size()==1){
                    SHORT_TIME_COUNT = ONE_POINT_DURATION;
                    // E.g. with one stored point and mLoadCount 12, 12 < 20 gives a 500 ms delay;
                    // with several points, 12 >= 10 gives 15,000 ms.
                    threadHandler.sendEmptyMessageDelayed(MSG_LOAD_RUNNING_PROCESS,mLoadCount < SHORT_TIME_COUNT ? SHORT_TIME : LONG_TIME);
                }else{
                    SHORT_TIME_COUNT = 10;
                    threadHandler.sendEmptyMessageDelayed(MSG_LOAD_RUNNING_PROCESS, mLoadCount < SHORT_TIME_COUNT ? SHORT_TIME : LONG_TIME);
                }
                // Counted only when a request is actually scheduled.
                mLoadCount++;
            }
        }
    }

    public void startChartAnimation(){
        Logger.logDebug("MainActivity","startChartAnimation = "+(batterySaveInfos == null ? null : batterySaveInfos.size()));
        if (batterySaveInfos != null) {
            int size = batterySaveInfos.size();
            int duration = 1;
            if (size > 1) {
                // E.g. 20 points give (20 / 8 + 1) * 500 = 1500 ms; 0 or 1 point gives 1 ms, and a
                // null list gives no animation.
                duration = (size / 8 + 1) * 500;
            }
            mChart.animateX(duration);
        }
    }

    private void refreshStats() {
        Logger.logDebug(getLogTag(), "refreshStats");
        if (mAppList != null) {
            // The first result creates the adapter with a transparent selector; if the list view
            // is already unbound, nothing is shown, but loadData below still keeps the loop going.
            if (adapter == null && statistics_list != null) {
                try {
                    adapter = new StatisticsAdapter(getActivity(), mAppList);
                    statistics_list.setSelector(new ColorDrawable(Color.TRANSPARENT));
                    statistics_list.setAdapter(adapter);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (adapter != null && mAppList != null) {
                adapter.setAppInfos(mAppList);
            }
            // Schedules the next poll; this call is what keeps the polling loop running.
            loadData();
        }
    }

    /**
     * Plain factory with no arguments or saved state.
     */
    public static SecondFragment _instance() {
        return new SecondFragment();
    }
}
