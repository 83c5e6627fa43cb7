/*
 * Wraps the platform AppWidgetManager so callers need no null check of their own. Each getInstance
 * call builds a new wrapper around whatever manager the context yields, and a missing manager
 * makes both methods do nothing. Ids always come back as an array that may be empty but is never
 * null, so a caller can loop over them and update each id directly.
 */
package com.android.launcher3.widget;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.widget.RemoteViews;

/**
 * The widget host as {@link LauncherWidgetProvider} reaches it: the platform's AppWidgetManager.
 * A device without widget support has no manager; it then holds no ids and updates nothing.
 */
public class WidgetRegistry {
    private final AppWidgetManager appWidgetManager;

    private WidgetRegistry(AppWidgetManager appWidgetManager) {
        this.appWidgetManager = appWidgetManager;
    }

    public static WidgetRegistry getInstance(Context context) {
        return new WidgetRegistry(AppWidgetManager.getInstance(context));
    }

    /**
     * Returns the ids bound to the given provider, never null.
     */
    public int[] getAppWidgetIds(ComponentName provider) {
        int[] ids = appWidgetManager == null ? null : appWidgetManager.getAppWidgetIds(provider);
        return ids == null ? new int[0] : ids;
    }

    public void updateAppWidget(int appWidgetId, RemoteViews views) {
        if (appWidgetManager != null) {
            appWidgetManager.updateAppWidget(appWidgetId, views);
        }
    }
}
