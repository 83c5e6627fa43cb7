/*
 * Robolectric tests of UpdateDialog and RatingDialog. They press buttons by id through the
 * dialog's decor view and check what is dismissed and what is started. JUnit builds a new instance
 * for each test, so each test gets its own activity.
 */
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
    public void updateCancelOnlyCloses() {
        new UpdateDialog(activity).show();
        Dialog shown = ShadowDialog.getLatestDialog();
        click(shown, R.id.ivy_module_ivyui_new_version_cancel);
        assertFalse(shown.isShowing());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void ratingShowsOnceAndLikeOpensTheStore() {
        new RatingDialog(activity).show();
        Dialog shown = ShadowDialog.getLatestDialog();
        assertTrue(shown.isShowing());
        // Showing the dialog sets the flag that AppHelper reads, before any button is pressed.
        assertTrue(AppHelper.isEvaluationDialogShown(activity));

        click(shown, R.id.ivy_module_ivyui_five_star_rating_good);
        assertFalse(shown.isShowing());
        // The like button closes the dialog and starts an ACTION_VIEW intent.
        assertEquals(Intent.ACTION_VIEW, shadowOf(activity).getNextStartedActivity().getAction());

        new RatingDialog(activity).show();
        // With the flag set, the second show adds no dialog, so the latest dialog is still the
        // first one.
        assertSame(shown, ShadowDialog.getLatestDialog());
    }
}
