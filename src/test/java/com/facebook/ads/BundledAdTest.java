/*
 * Three Robolectric tests. The first drives h through a listener assigned to its field b and
 * collects the errors it reports. The other two build a b view from an l and check its label,
 * whether a tap opens LINK, and how the view's width changes.
 */
package com.facebook.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BundledAdTest {

    private static final String LINK = "https://example.com/adchoices";

    @Test
    public void interstitialShowWithoutLoadAndLoadBothReportErrors() {
        h ad = new h(RuntimeEnvironment.getApplication(), "placement");
        List<c> errors = new ArrayList<>();
        // onAdLoaded and onInterstitialDisplayed throw, so any success fails the test; onError
        // checks the source and keeps the errors in order.
        ad.b = new i() {
            public void onAdLoaded(a_2 a) { throw new AssertionError("no ad can load"); }
            public void onError(a_2 a, c error) { assertSame(ad, a); errors.add(error); }
            public void onAdClicked(a_2 a) { }
            public void a() { }
            public void onInterstitialDisplayed(a_2 a) { throw new AssertionError("nothing is shown"); }
            public void onInterstitialDismissed(a_2 a) { }
        };

        // c() before any b() returns false and reports exactly one error, c.e.
        assertFalse(ad.c());
        assertEquals(1, errors.size());
        assertSame(c.e, errors.get(0));

        // A following b() reports a second error that is not c.e.
        ad.b();
        assertEquals(2, errors.size());
        assertNotNull(errors.get(1));
        assertNotSame(c.e, errors.get(1));
    }

    @Test
    public void textOnlyAdChoicesShowsDefaultLabelAndTapOpensLink() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Built from an l with an empty first argument, and with false as the last argument to b.
        b view = new b(activity, new l("", LINK, "token", null, null), false);

        assertEquals("AdChoices", view.labelView.getText().toString());
        // A lone ACTION_DOWN at the origin is enough for the tap; no ACTION_UP is sent.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));

        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals(LINK, opened.getDataString());
    }

    @Test
    public void iconAdChoicesFirstTapWidensInsteadOfOpeningLink() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        b view = new b(activity, new l(null, LINK, "token", new l.a(null, 16, 16), null), true);
        FrameLayout root = new FrameLayout(activity);
        root.addView(view);
        activity.setContentView(root);
        // Running the main looper lets layout finish, so the widths are real before the tap.
        shadowOf(Looper.getMainLooper()).idle();
        int narrow = view.getWidth();
        assertEquals(0, view.labelView.getWidth());

        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        // 400 ms of looper time lets whatever the tap posted run to completion.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));

        assertTrue(view.getWidth() > narrow);
        assertTrue(view.labelView.getWidth() > 0);
        // The first tap opens nothing.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
