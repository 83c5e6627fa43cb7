package com.norvomex.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import com.norvomex.data.AppHelper;
import com.norvomex.ui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class StartupDialogsTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    private static void click(Dialog dialog, int id) {
        dialog.getWindow().getDecorView().findViewById(id).performClick();
    }

    @Test
    public void updateOpensTheStorePageAndCancelOnlyCloses() {
        final int[] calls = {0, 0};
        UpdateDialog.UpdateListener listener = new UpdateDialog.UpdateListener() {
            @Override public void onUpdate(UpdateDialog dialog) { calls[0]++; }
            @Override public void onCancel(UpdateDialog dialog) { calls[1]++; }
        };
        new UpdateDialog(activity).show().setListener(listener);
        Dialog first = ShadowDialog.getLatestDialog();
        click(first, R.id.ivy_module_ivyui_new_version_cancel);
        assertFalse(first.isShowing());
        assertNull(shadowOf(activity).getNextStartedActivity());

        new UpdateDialog(activity).show().setListener(listener);
        click(ShadowDialog.getLatestDialog(), R.id.ivy_module_ivyui_new_version_update);
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=" + activity.getPackageName(),
                store.getDataString());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(1, calls[0]);
        assertEquals(1, calls[1]);
    }

    @Test
    public void ratingShowsOnceAndLikeOpensTheStore() {
        new RatingDialog(activity).show();
        Dialog shown = ShadowDialog.getLatestDialog();
        assertTrue(shown.isShowing());
        assertTrue(AppHelper.isEvaluationDialogShown(activity));

        click(shown, R.id.ivy_module_ivyui_five_star_rating_good);
        assertFalse(shown.isShowing());
        assertEquals(Intent.ACTION_VIEW, shadowOf(activity).getNextStartedActivity().getAction());

        new RatingDialog(activity).show();
        assertSame(shown, ShadowDialog.getLatestDialog());
    }
}
