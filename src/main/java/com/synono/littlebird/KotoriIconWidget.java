/*
 * Turns a home-screen widget into a button that starts KotoriService. onUpdate attaches a click
 * PendingIntent to each widget instance. A tap comes back as a broadcast carrying CLICK_ACTION,
 * and onReceive answers it by starting the service with a fixed set of extras. Other actions go to
 * the AppWidgetProvider base class, which dispatches update and lifecycle callbacks such as
 * onUpdate.
 */
package com.synono.littlebird;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.RemoteViews;

import com.synono.kotori.R;

public class KotoriIconWidget extends AppWidgetProvider{
	private static final String TAG ="KotoriWidget";
    /**
     * Ties the click PendingIntent built in onUpdate to the matching branch in onReceive, so both
     * must use this same string.
     */
    private static final String CLICK_ACTION = "com.synono.kotori.ACTION_CLICKKOTORI_ICON";
    private static final String CHECKED ="checked";
    /**
     * Sent as the CHECKED extra on every click intent; nothing in this class assigns it after
     * initialization, so it stays false.
     */
    private boolean isChecked = false;

    @Override
    public void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);
 
        final String action = intent.getAction();
        Log.d(TAG, "onReceive() action = " + action);
        if (action.equals(CLICK_ACTION)) {
        	Log.d(TAG, "CLICKED");
        	  // The service always gets the same settings here: both second bounds 0, a one-entry
        	  // except array, and all three types enabled with a seek value of 80.
        	  Intent kotoriIntent = new Intent(context, KotoriService.class);
        	  kotoriIntent.putExtra("minSec",0);
        	  kotoriIntent.putExtra("maxSec",0);
        	  kotoriIntent.putExtra("except",new String[]{"none"});
        	  kotoriIntent.putExtra("checkType1",true);
        	  kotoriIntent.putExtra("checkType2",true);
        	  kotoriIntent.putExtra("checkType3",true);
        	  kotoriIntent.putExtra("seekType1",80);
        	  kotoriIntent.putExtra("seekType2",80);
        	  kotoriIntent.putExtra("seekType3",80);
        	  context.startService(kotoriIntent);
        } else {
            super.onReceive(context, intent);
        }
    }
       	
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager,
            int[] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);
    	final int N = appWidgetIds.length;

        for (int i = 0; i < N; ++i) {
            final int appWidgetId = appWidgetIds[i];

            Intent intent = new Intent(CLICK_ACTION);
            intent.putExtra(CHECKED, isChecked);
            // Request code 0 with FLAG_UPDATE_CURRENT makes all widget instances share one
            // PendingIntent, and each loop pass replaces its extras; since every pass builds an
            // identical intent, each tap sends the same broadcast.
            PendingIntent pendingIntent =
                PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

            @SuppressWarnings("deprecation")
			RemoteViews views =
                new RemoteViews(context.getPackageName(), R.layout.widget_kotori_icon);
            views.setOnClickPendingIntent(R.id.kotoriicon, pendingIntent);
            // Pushes the rebuilt views so this instance's click handler takes effect.
            appWidgetManager.updateAppWidget(appWidgetId, views);
    		Log.d(TAG, "Listener Set");
        }
    }
}
