/*
 * Drives a home screen widget that shows the music stream volume as current/max text, with a
 * background image chosen by volume level. onUpdate, and any broadcast without an action, start
 * PodlanicaService. The service's worker thread builds the views and pushes them to every placed
 * instance of this provider. Values pass through the static fields ID, maxVolume and curVolume.
 */
package com.zalvirel.veq;

import android.app.IntentService;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.preference.PreferenceManager;
import android.widget.RemoteViews;

public class MyWidgetProvider extends AppWidgetProvider 
{
	/**
	 * IntentService runs onHandleIntent on its worker thread, one intent at a time, and stops
	 * itself when the queue is empty.
	 */
	public static class PodlanicaService extends IntentService {
		AudioManager audioManager;
		 
		    public PodlanicaService() { super(null); }
		 
		    /**
		     * Build a widget update showing the current music volume.
		     */
		    private RemoteViews buildUpdate(Context context) {
		     
		        // Build an update that holds the updated widget contents
		        RemoteViews updateViews = new RemoteViews(context.getPackageName(), R.layout.widget_layout);
		        
		        // The volume is read once per update, so the text shows the value from the most
		        // recent update.
		        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE); 
				maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
				curVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		        updateViews.setTextViewText(R.id.TextView01, String.valueOf(curVolume) 
			    			+"/"+String.valueOf(maxVolume));
		        
		        boolean transparent = PreferenceManager.getDefaultSharedPreferences(getBaseContext()).getBoolean("checkboxTrans", false);
				
		        // checkboxTrans picks the "t" drawable set. Both sets step by volume: 0 muted, 1,
		        // 2-3, 4-6, 7-9, 10-12, 13 and up.
		        if (transparent){
			        		        
				        	if (curVolume==0)
				        		{ID = R.drawable.mojw0mutept;}
				        	if (curVolume==1)
				        		{ID = R.drawable.mojwt;}
				        	if (curVolume==2)
				        		{ID = R.drawable.mojw1pt;}
				        	if (curVolume==3)
				        		{ID = R.drawable.mojw1pt;}
				        	if (curVolume==4)
				        		{ID = R.drawable.mojw2pt;}
				        	if (curVolume==5)
				        		{ID = R.drawable.mojw2pt;}
				        	if (curVolume==6)
				        		{ID = R.drawable.mojw2pt;}
				        	if (curVolume==7)
				        		{ID = R.drawable.mojw3pt;}
				        	if (curVolume==8)
				        		{ID = R.drawable.mojw3pt;}
				        	if (curVolume==9)
				        		{ID = R.drawable.mojw3pt;}
				        	if (curVolume==10)
				        		{ID = R.drawable.mojw4pt;}
				        	if (curVolume==11)
				        		{ID = R.drawable.mojw4pt;}
				        	if (curVolume==12)
				        		{ID = R.drawable.mojw4pt;}
				        	if (curVolume==13)
				        		{ID = R.drawable.mojw5pt;}
				        	if (curVolume==14)
				        		{ID = R.drawable.mojw5pt;}
				        	// The >= test covers music streams with more than 15 steps, all of
				        	// which show the top image.
				        	if (curVolume>=15)
				        		{ID = R.drawable.mojw5pt;}
				        	
				        }
		        else
		        {
				   if (curVolume==0)
		        		{ID = R.drawable.mojw0mutep;}
				   if (curVolume==1)
		        		{ID = R.drawable.mojw;}
				   if (curVolume==2)
		        		{ID = R.drawable.mojw1p;}
				   if (curVolume==3)
		        		{ID = R.drawable.mojw1p;}
				   if (curVolume==4)
		        		{ID = R.drawable.mojw2p;}
				   if (curVolume==5)
		        		{ID = R.drawable.mojw2p;}
				   if (curVolume==6)
	        		{ID = R.drawable.mojw2p;}
				   if (curVolume==7)
	        		{ID = R.drawable.mojw3p;}
				   if (curVolume==8)
	        		{ID = R.drawable.mojw3p;}
				   if (curVolume==9)
	        		{ID = R.drawable.mojw3p;}
				   if (curVolume==10)
	        		{ID = R.drawable.mojw4p;}
				   if (curVolume==11)
	        		{ID = R.drawable.mojw4p;}
				   if (curVolume==12)
	        		{ID = R.drawable.mojw4p;}
				   if (curVolume==13)
	        		{ID = R.drawable.mojw5p;}
				   if (curVolume==14)
	        		{ID = R.drawable.mojw5p;}
				   if (curVolume>=15)
	        		{ID = R.drawable.mojw5p;}
		        }
		      
				   updateViews.setImageViewResource(R.id.pozadina, ID); 
				
				   // A broadcast with no action back to this provider; onReceive treats a null
				   // action as a refresh request.
				   updateViews.setOnClickPendingIntent(R.id.pozadina, 
	           		 PendingIntent.getBroadcast(context, 
	           		 0, new Intent(this,MyWidgetProvider.class), 0));
				   
				   // Set on the same view after the broadcast, this activity intent is the one a
				   // tap uses, and it opens Start.
				   updateViews.setOnClickPendingIntent(R.id.pozadina, 
			           		 PendingIntent.getActivity(context, 
			           		 0, new Intent(this,Start.class), 0));
		      
		        return updateViews;
		    
		    }
		 

		    @Override
		    public void onCreate() {
		    	 super.onCreate();
		     
		    }
		 
		    @Override
		    public void onHandleIntent(Intent intent) {
		    	
		    	 // The ComponentName targets every placed instance of this provider, so all of
		    	 // them get the same views.
		    	 ComponentName thisWidget = new ComponentName(this, MyWidgetProvider.class);                     
		    	 RemoteViews remoteViews = buildUpdate(this); 						
		    	 AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(this);  // Get the instance of the AppWidgetManager
		 	     appWidgetManager.updateAppWidget(thisWidget, remoteViews);  // Update the widget                                           
	      
		    	
		        }
		}

	/**
	 * Drawable id for the widget background, written by buildUpdate before it is applied.
	 */
	public static int ID ;

	/**
	 * Last volumes read, written by buildUpdate on the service's worker thread.
	 */
	public static int maxVolume, curVolume ;

	@Override  
	public void onReceive(Context context, Intent intent) {
	      // Intents without an action, such as the click broadcast built in buildUpdate, start a
	      // refresh; all others go to AppWidgetProvider, which dispatches update actions to
	      // onUpdate.
	      if (intent.getAction() == null) {
	    	  // Let's start the service which builds & inflates the Views 
	          context.startService(new Intent(context, PodlanicaService.class));
	      } else {
	    	  super.onReceive(context, intent);
	      }
	  }
	
	
	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager,
			int[] appWidgetIds) 
	{
			// Each update starts the service rather than building views here, so the work runs on
			// the service's worker thread.
			context.startService(new Intent(context, PodlanicaService.class));

	}	  

}
