/*
 * Checks the settings tab's rows: the three switches and their stored preferences, the rate row's
 * dialog and bus event, and the update row's check for a newer version. setUp commits the tab to a
 * support activity and idles, so the recycler has bound the rows the helpers look up by adapter
 * position. FirstTab receives the EventInfo the rate row posts on the default EventBus. tearDown
 * clears the system property the update test sets, so later tests see no newer version.
 */
package com.norvomex.example.battery.management.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.ivymobi.battery.free.R;
import com.norvomex.example.battery.management.entry.EventInfo;
import com.norvomex.module.charge.saver.Util.DeviceUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The settings tab hosted as the main screen's pager hosts it. */
@RunWith(RobolectricTestRunner.class)
public class ThirdFragmentTest {
    private FragmentActivity activity;
    private ThirdFragment fragment;

    /**
     * Keeps the last EventInfo posted on the bus, taking the place of the first tab's subscriber.
     */
    public static class FirstTab {
        EventInfo event;

        @Subscribe
        public void onEvent(EventInfo event) {
            this.event = event;
        }
    }

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        fragment = ThirdFragment._instance();
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, fragment).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void tearDown() {
        System.clearProperty("androidsdk.extra");
    }

    private View row(int position) {
        // Returns null for a row that is not laid out, which the helpers do not check.
        return fragment.settingsRecyclerView.findViewHolderForAdapterPosition(position).itemView;
    }

    private CheckBox box(int position) {
        return row(position).findViewById(R.id.ivy_battery_checkbox);
    }

    private int image(int position) {
        ImageView view = row(position).findViewById(R.id.ivy_battery_imageView);
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void switchesShowAndStoreTheirPrefsAndFollowTheLockScreen() {
        // Defaults: the saver is off, and the state and level switches are on.
        assertFalse(box(0).isChecked());
        assertTrue(box(1).isChecked());
        assertTrue(box(2).isChecked());
        assertEquals(R.mipmap.ivy_battery_settings_screen_save, image(0));

        // Each tap flips a box and writes its preference: "_ChargeSaver_" true, and
        // "_state_switch_" and "_level_switch_" false.
        box(0).performClick();
        box(1).performClick();
        box(2).performClick();
        assertEquals(true, DeviceUtils.getPref(activity, "_ChargeSaver_", false));
        assertEquals(false, DeviceUtils.getPref(activity, "_state_switch_", true));
        assertEquals(false, DeviceUtils.getPref(activity, "_level_switch_", true));
        assertEquals(R.mipmap.ivy_battery_settings_screen_save_highlight, image(0));
        fragment.refreshEvaluationState(); // a rebind keeps each switch as tapped
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(box(0).isChecked());
        assertEquals(true, DeviceUtils.getPref(activity, "_ChargeSaver_", false));

        // The lock screen's switch panel turns the saver off and says so.
        DeviceUtils.putPref(activity, "_ChargeSaver_", false);
        // The tab redraws only on this broadcast, so the preference is changed first and the boxes
        // follow it.
        activity.sendBroadcast(new Intent("com.norvomex.module.battery.charge.saver.switch"));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(box(0).isChecked());
        assertFalse(box(1).isChecked());
    }

    @Test
    public void rateRowShowsTheDialogOnceThenOnlyTheToast() {
        FirstTab firstTab = new FirstTab();
        // Registered only around the click, so the captured event is the one that click posts.
        EventBus.getDefault().register(firstTab);
        row(3).performClick();
        EventBus.getDefault().unregister(firstTab);
        Dialog rating = ShadowDialog.getLatestDialog();
        assertTrue(rating.isShowing());
        assertTrue(firstTab.event.refreshPermanent);
        shadowOf(Looper.getMainLooper()).idle();
        // After the rating, the rate row's image turns to its highlight.
        assertEquals(R.mipmap.ivy_battery_settings_comment_highlight, image(3));

        // The dialog's good button shows the tab's thank-you layout and opens a VIEW intent.
        rating.getWindow().getDecorView()
                .findViewById(com.norvomex.ui.R.id.ivy_module_ivyui_five_star_rating_good).performClick();
        assertEquals(View.VISIBLE, fragment.goodPraiseLayout.getVisibility());
        assertEquals(Intent.ACTION_VIEW, shadowOf(activity).getNextStartedActivity().getAction());

        // A second tap opens no new dialog, only the already-rated toast.
        row(3).performClick();
        assertSame(rating, ShadowDialog.getLatestDialog());
        assertEquals(activity.getString(R.string.ivy_battery_have_evaluation_yet),
                ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void updateRowOffersTheUpdateOnlyForANewerVersion() {
        // With no version property set, the dialog says there is no newer version.
        row(4).performClick();
        Dialog newest = ShadowDialog.getLatestDialog();
        TextView text = newest.getWindow().getDecorView()
                .findViewById(com.norvomex.ui.R.id.ivy_module_ivyui_customerTypefaceTextView2);
        assertEquals(activity.getString(R.string.ivy_battery_new_version_no), text.getText().toString());

        // A JSON extra with version 2 counts as newer, so the next tap opens the update dialog
        // instead; tearDown removes the property.
        System.setProperty("androidsdk.extra", "{\"version\":2}");
        row(4).performClick();
        Dialog update = ShadowDialog.getLatestDialog();
        assertNotSame(newest, update);
        // Update opens a VIEW intent, and the row's image turns to its highlight once the looper
        // runs.
        update.getWindow().getDecorView()
                .findViewById(com.norvomex.ui.R.id.ivy_module_ivyui_new_version_update).performClick();
        assertEquals(Intent.ACTION_VIEW, shadowOf(activity).getNextStartedActivity().getAction());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R.mipmap.ivy_battery_settings_update_highlight, image(4));
    }
}
