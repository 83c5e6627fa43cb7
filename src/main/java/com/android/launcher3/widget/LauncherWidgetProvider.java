/*
 * Routes the launcher's own widget broadcasts to the standard AppWidgetProvider callbacks, after
 * the base class has handled the system broadcasts. Every update goes through WidgetRegistry
 * rather than the passed AppWidgetManager, and a null or empty id list widens to all ids
 * registered for this provider's component. The final onEnabled and onDisabled check the
 * registry's id count and call the onFirstEnabled and onLastDisabled hooks only at the first or
 * last instance, so subclasses hook those and createViews instead.
 */
package com.android.launcher3.widget;

import android.annotation.TargetApi;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.widget.RemoteViews;

/**
 * An AppWidgetProvider that also handles the launcher's own widget broadcasts and dispatches
 * them to the standard callbacks. Subclasses override {@link #createViews(Context, int)} to
 * return the widget view.
 */
public abstract class LauncherWidgetProvider extends AppWidgetProvider {

    @Override
    public void onReceive(Context context, Intent intent) {
        // The base class sees every intent first, so system broadcasts and these custom actions
        // end in the same callbacks.
        super.onReceive(context, intent);
        switch (intent.getAction()) {
            case "com.android.launcher3.widget.DISABLE":
                onDisabled(context);
                break;
            case "com.android.launcher3.widget.ENABLE":
                onEnabled(context);
                break;
            case "com.android.launcher3.widget.UPDATE":
                // An UPDATE intent without the ids extra yields null here, which makes onUpdate
                // refresh every registered id.
                onUpdate(context, null, intent.getIntArrayExtra(
                        AppWidgetManager.EXTRA_APPWIDGET_IDS));
                break;
            case "com.android.launcher3.widget.DELETE":
                onDeleted(context, intent.getIntArrayExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS));
                break;
            case "com.android.launcher3.widget.OPTIONS_CHANGED":
                // The options callback it dispatches to needs Jelly Bean, so on older releases
                // this action is dropped.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    dispatchOptionsChanged(context, intent);
                }
                break;
        }
    }

    @Override
    public final void onDisabled(Context context) {
        // Only when the registry holds no ids for this provider does the last-disabled hook run.
        if (WidgetRegistry.getInstance(context).getAppWidgetIds(new ComponentName(context, this.getClass()))
                .length <= 0) {
            onLastDisabled(context);
        }
    }

    protected void onLastDisabled(Context context) {}

    protected void onFirstEnabled(Context context) {}

    @Override
    public final void onEnabled(Context context) {
        // A count of exactly one marks the first instance; with two or more ids already
        // registered, onFirstEnabled is skipped.
        if (WidgetRegistry.getInstance(context).getAppWidgetIds(new ComponentName(context, this.getClass()))
                .length == 1) {
            onFirstEnabled(context);
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void dispatchOptionsChanged(Context context, Intent intent) {
        // A missing id extra arrives as -1, and the manager argument is null, as in every dispatch
        // from this class.
        onAppWidgetOptionsChanged(context, null,
                intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1),
                intent.getBundleExtra(AppWidgetManager.EXTRA_APPWIDGET_OPTIONS));
    }

    protected void refreshWidgets(Context context) {
        // Null ids make onUpdate rebuild every instance registered for this provider.
        onUpdate(context, null, null);
    }

    /**
     * Returns the remote views for the widget with the given id.
     */
    protected abstract RemoteViews createViews(Context context, int id);

    @Override
    public final void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        WidgetRegistry registry = WidgetRegistry.getInstance(context);
        // Null and empty arrays both fall back to the registry, and the appWidgetManager argument
        // is never used, so null callers work.
        if (appWidgetIds == null || appWidgetIds.length == 0) {
            appWidgetIds = registry.getAppWidgetIds(new ComponentName(context, getClass()));
        }
        for (int id : appWidgetIds) {
            // Each id gets its own freshly built views from createViews.
            registry.updateAppWidget(id, createViews(context, id));
        }
    }
}
