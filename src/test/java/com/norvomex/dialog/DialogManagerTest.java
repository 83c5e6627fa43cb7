/*
 * Checks which app DialogManager.show offers for ad position "ad1", given a promotionSequence list
 * and the installed packages. offered builds a fresh activity and installs packages through
 * PromotionHelperTest. It returns the pkg of the shown dialog's CrossPromotion argument, or null
 * when no dialog is shown.
 */
package com.norvomex.dialog;

import static com.norvomex.example.battery.management.util.PromotionHelperTest.install;
import static com.norvomex.example.battery.management.util.PromotionHelperTest.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.support.v4.app.FragmentActivity;

import com.norvomex.entity.CrossPromotionData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DialogManagerTest {

    /**
     * %d is the app's index, which the sequences refer to, and %s is its package. Names and banner
     * texts stay empty.
     */
    private static final String APP = "{\"index\":%d,\"pkg\":\"%s\",\"appName\":[],\"bannerContent\":[]}";

    private static final String APPS = "\"crossPromotion\":["
            + String.format(APP, 1, "app.one") + "," + String.format(APP, 2, "app.two") + "," + String.format(APP, 3, "app.three") + "]";

    private String offered(String sequences, String... installed) {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        for (String pkg : installed) {
            install(activity, pkg);
        }
        DialogManager.show(activity, "{" + APPS + ",\"promotionSequence\":[" + sequences + "]}", "ad1", null);
        CrossPromotionDialog dialog = shown(activity);
        return dialog == null ? null
                : ((CrossPromotionData.CrossPromotion) dialog.getArguments().getSerializable("cross_promotion")).pkg;
    }

    @Test
    public void theSequenceOfTheAdPositionGivesTheOrder() {
        String ad1 = "{\"adPosition\":\"ad1\",\"sequence\":[3,1]}";
        String ad2 = "{\"adPosition\":\"ad2\",\"sequence\":[2]}";
        // ad1's entry is chosen even though ad2's comes first; its sequence [3,1] starts at index
        // 3.
        assertEquals("app.three", offered(ad2 + "," + ad1));
        // With app.three installed, the next index in the sequence, 1, wins.
        assertEquals("app.one", offered(ad1, "app.three"));
        // every app of the position's sequence installed: nothing, though app.two is not installed
        assertNull(offered(ad1, "app.three", "app.one"));
    }

    @Test
    public void withoutASequenceForThePositionTheFirstAppNotInstalledIsOffered() {
        String ad2 = "{\"adPosition\":\"ad2\",\"sequence\":[3]}";
        // There is no entry for ad1, so ad2's sequence is ignored and the crossPromotion order
        // applies: app.one, then app.two, then nothing.
        assertEquals("app.one", offered(ad2));
        assertEquals("app.two", offered(ad2, "app.one"));
        assertNull(offered(ad2, "app.one", "app.two", "app.three"));
    }
}
