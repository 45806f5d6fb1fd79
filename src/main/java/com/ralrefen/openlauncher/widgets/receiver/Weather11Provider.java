/*
 * Receives the system's update broadcasts for the 1x1 weather widget and hands the ids of the
 * instances to be refreshed to the application singleton, which draws them.
 */
package com.ralrefen.openlauncher.widgets.receiver;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;

import com.ralrefen.openlauncher.Application;

// the 1x1 weather widget (2x2 home cells); Application renders it
public class Weather11Provider extends AppWidgetProvider {
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);
        Application.getInstance().updateWeather11Widgets(appWidgetIds, true);
    }
}
