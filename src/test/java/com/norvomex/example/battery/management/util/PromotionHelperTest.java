/*
 * Exercises PromotionHelper and the CrossPromotionDialog it opens, with the promotion config
 * passed in through the AndroidSdk.EXTRA_PROPERTY system property. The drawer test sets CONFIG and
 * a German locale and installs the first promoted package. It then taps the drawer slot and checks
 * the dialog's localised name and banner. Install must start the store page and close the dialog,
 * and cancel must close it without starting anything. The property and the default locale belong
 * to the whole process, so tearDown restores both.
 */
package com.norvomex.example.battery.management.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.client.AndroidSdk;
import com.norvomex.example.battery.management.MainActivity;
import com.norvomex.example.battery.management.MainActivityTest;
import com.norvomex.dialog.CrossPromotionDialog;
import com.norvomex.ui.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class PromotionHelperTest {

    /**
     * Two promotions share one ad position. Index 1 names a package the drawer test installs.
     * Index 2 has names in en and de but banner text only in fr and en, so under German the test
     * expects the de name and the two en banner lines joined by a newline.
     */
    static final String CONFIG = "{\"crossPromotion\":["
            + "{\"index\":1,\"pkg\":\"com.example.installed\",\"url\":\"com.example.installed\",\"appName\":[{\"lag\":\"en\",\"content\":\"Installed\"}],\"bannerContent\":[]},"
            + "{\"index\":2,\"pkg\":\"com.example.notes\",\"url\":\"com.example.notes\","
            + "\"appName\":[{\"lag\":\"en\",\"content\":\"Notes\"},{\"lag\":\"de\",\"content\":\"Notizen\"}],"
            + "\"bannerContent\":[{\"lag\":\"fr\",\"content\":[\"Ecrire\"]},{\"lag\":\"en\",\"content\":[\"Write\",\"Share\"]}]}],"
            + "\"promotionSequence\":[{\"adPosition\":\"ad1\",\"sequence\":[1,2]}]}";

    /**
     * Captured when the test instance is built, so tearDown can restore the locale the JVM had
     * before a test changed it.
     */
    private final Locale locale = Locale.getDefault();

    @After
    public void tearDown() {
        System.clearProperty(AndroidSdk.EXTRA_PROPERTY);
        Locale.setDefault(locale);
    }

    public static void install(FragmentActivity activity, String pkg) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        shadowOf(activity.getPackageManager()).installPackage(info);
    }

    /**
     * Runs pending main-looper work, then returns the dialog fragment under the empty tag. It
     * returns null when none is attached or its dialog is no longer showing.
     */
    public static CrossPromotionDialog shown(FragmentActivity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("");
        return dialog != null && dialog.getDialog().isShowing() ? (CrossPromotionDialog) dialog : null;
    }

    /**
     * Makes a fresh slot the activity's whole content and lets PromotionHelper fill it; exactly
     * one child is required even when nothing is configured.
     */
    private LinearLayout slotWithPromotion(FragmentActivity activity) {
        LinearLayout slot = new LinearLayout(activity);
        activity.setContentView(slot);
        new PromotionHelper().showPromotion(activity, slot, true);
        assertEquals(1, slot.getChildCount());
        return slot;
    }

    @Test
    public void tappingTheDrawersPromotionOffersTheFirstAppNotInstalledInTheDeviceLanguage() {
        System.setProperty(AndroidSdk.EXTRA_PROPERTY, CONFIG);
        Locale.setDefault(Locale.GERMAN);
        MainActivity activity = MainActivityTest.start();
        install(activity, "com.example.installed");
        MainActivityTest.openDrawer(activity);
        View slot = activity.findViewById(com.ivymobi.battery.free.R.id.ivy_battery_sidebar_item_cross);

        slot.performClick();
        CrossPromotionDialog dialog = shown(activity);
        assertEquals("Notizen", ((TextView) dialog.getView().findViewById(R.id.promotion_app_name)).getText().toString());
        assertEquals("Write\nShare", ((TextView) dialog.getView().findViewById(R.id.promotion_app_content)).getText().toString());

        dialog.getView().findViewById(R.id.promotion_app_install).performClick();
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.example.notes", store.getDataString());
        // The same install tap must also have dismissed the dialog.
        assertEquals(null, shown(activity));

        slot.performClick();
        dialog = shown(activity);
        dialog.getView().findViewById(R.id.promotion_cancel).performClick();
        assertEquals(null, shown(activity));
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void withAnEmptyConfigNothingOpens() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        LinearLayout slot = slotWithPromotion(activity);
        slot.performClick();
        assertEquals(null, shown(activity));
        // With no config, no fragment is ever added and the activity keeps running.
        assertTrue(activity.getSupportFragmentManager().getFragments().isEmpty());
        assertFalse(activity.isFinishing());
    }
}
