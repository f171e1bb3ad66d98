/*
 * Backs a second home-screen widget with its own layout and click action, and it behaves like the
 * icon widget: onUpdate wires each instance's tap to a broadcast of CLICK_ACTION. onReceive then
 * starts KotoriService with fixed extras, and all other actions are left to the AppWidgetProvider
 * base class. Because its action string differs, taps on this widget reach only this receiver's
 * click branch.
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

public class KotoriTransWidget extends AppWidgetProvider{
	private static final String TAG ="KotoriWidget";
    /**
     * Must match the action of the intent built in onUpdate, otherwise taps fall through to the
     * base class.
     */
    private static final String CLICK_ACTION = "com.synono.kotori.ACTION_CLICKKOTORI_TRANS";
    private static final String CHECKED ="checked";
    private boolean isChecked = false;

    @Override
    public void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);
 
        final String action = intent.getAction();
        Log.d(TAG, "onReceive() action = " + action);
        if (action.equals(CLICK_ACTION)) {
        	Log.d(TAG, "CLICKED");
        	  // Same fixed payload as the icon widget: zero bounds, a single except entry, and all
        	  // three types on at 80.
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
            // Request code 0 plus FLAG_UPDATE_CURRENT means one shared PendingIntent for every
            // instance, refreshed on each loop pass.
            PendingIntent pendingIntent =
                PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            @SuppressWarnings("deprecation")
			RemoteViews views =
                new RemoteViews(context.getPackageName(), R.layout.widget_kotori_trans);
            // Only the kotoritrans view in widget_kotori_trans reacts to taps; other parts of the
            // layout get no handler.
            views.setOnClickPendingIntent(R.id.kotoritrans, pendingIntent);
            appWidgetManager.updateAppWidget(appWidgetId, views);
        }
    }
}
