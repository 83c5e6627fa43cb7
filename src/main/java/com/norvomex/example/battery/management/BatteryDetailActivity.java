/*
 * Screen listing the charge records for the current month. onCreate binds views through Butter
 * Knife and loads records from a month-named table through BatteryDbHelper. It then shows either
 * the list or the empty message. Both the back key and the back button start MainActivity and
 * finish this screen.
 */
package com.norvomex.example.battery.management;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.android.client.AndroidSdk;
import com.norvomex.example.battery.management.activity.BaseActivity;
import com.norvomex.example.battery.management.adapter.BatteryDetailsAdapter;
import com.norvomex.module.charge.saver.db.BatteryDbHelper;
import com.norvomex.module.charge.saver.db.ChargeRecord;
import com.ivymobi.battery.free.R;

import java.util.ArrayList;

/**
 * 显示历史的充电记录
 */
public class BatteryDetailActivity extends BaseActivity {
	/**
	 * Filled in by ButterKnife.bind in onCreate and set back to null by unbind in onDestroy.
	 */
	@BindView(R.id.ivy_battery_list_details) RecyclerView details;
	@BindView(R.id.ivy_battery_detail_no_record) TextView noRecord;
	@BindView(R.id.ivy_battery_detail_back) ImageView back;

	private Unbinder unbinder;//黄油刀相关
	private LinearLayoutManager layoutManager;
	/**
	 * Null until loadRecords runs. setupViews handles both null and an empty list.
	 */
	private ArrayList<ChargeRecord> records;// 充电记录

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back opens MainActivity instead of returning to the previous screen. Returning true
        // keeps the default back handling from also running.
        if (keyCode == KeyEvent.KEYCODE_BACK){
			startActivity(new Intent(BatteryDetailActivity.this, MainActivity.class));
			finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ivy_battery_activity_battery_detail);
		//对[Butter Knife]许愿，绑定的事情就交给你啦
		unbinder = ButterKnife.bind(this, getWindow().getDecorView());
		// Must run before setupViews, which reads records to choose between the list and the empty
		// message.
		loadRecords();
		setupViews();
        AndroidSdk.track("充电详情页", "", "", 1);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (unbinder != null) {
			unbinder.unbind();
		}
	}

	private void loadRecords() {
		BatteryDbHelper helper = new BatteryDbHelper(this);
		SQLiteDatabase db = helper.getWritableDatabase();
		// The table name appends year and month as plain decimal text with no separator or
		// padding, so a single-digit month adds one digit.
		int month = helper.getMonth();
		// 从数据库读取充电记录
		records = helper.queryChargeRecords(db, "charge_history_" + helper.getYear() + month);
	}

	private void setupViews() {
		//单击[返回]按钮的回调
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(BatteryDetailActivity.this, MainActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				//启动活动
				startActivity(intent);
				finish();
			}
		});
		// Only one of noRecord and details is made visible here. The other keeps its visibility
		// from the layout.
		if (records == null || records.isEmpty()) {// no record
			noRecord.setVisibility(View.VISIBLE);
		} else {
			details.setVisibility(View.VISIBLE);
			layoutManager = new LinearLayoutManager(this);
			details.setLayoutManager(layoutManager);
			BatteryDetailsAdapter adapter = new BatteryDetailsAdapter(this, records);
            details.setAdapter(adapter);
		}
	}
}
