/*
 * Base activity that removes the window title bar on creation and keeps two flags for subclasses:
 * resumed is true from onResume until onPause, and destroyed turns true once onDestroy has run.
 * Each resume is logged with the concrete subclass's simple name as its tag.
 */
package com.norvomex.example.battery.management.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Window;

import com.norvomex.example.battery.management.util.Logger;

public abstract class BaseActivity extends AppCompatActivity {
	//当前activity是否已销毁
	protected boolean destroyed = false;
	//当前activity是否有效
	protected boolean resumed = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The title feature is requested after this call, so subclasses must call setContentView
		// only after super.onCreate returns; window features cannot be requested once content is
		// set.
		super.onCreate(savedInstanceState);
		//去除标题栏
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
	}
	@Override
	protected void onStart() {
		super.onStart();
	}
	
	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
	    super.onPostCreate(savedInstanceState);
	}
	
	@Override
	protected void onResume() {
		Logger.logWarn(getSimpleClassName(), "onResume");
		super.onResume();
		resumed = true;
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		resumed = false;
	}
	
	@Override
	protected void onStop() {
		super.onStop();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		destroyed = true;
	}
	
	public String getSimpleClassName(){
		return this.getClass().getSimpleName();
	}
}
