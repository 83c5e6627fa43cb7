/*
 * Has no layout: onCreate asks AndroidSdk to show the full-screen ad for the "charging" position
 * and finishes in the same call.
 */
package com.norvomex.module.charge.saver;

import android.app.Activity;
import android.os.Bundle;

import com.android.client.AndroidSdk;

/**
 * Shows the full-screen "charging" ad when the charging screen goes, then closes.
 */
public class ADActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AndroidSdk.showFullAd("charging");
        finish();
    }
}
