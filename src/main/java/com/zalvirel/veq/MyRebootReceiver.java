package com.zalvirel.veq;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

public class MyRebootReceiver extends BroadcastReceiver
{

	private boolean EQENABLED = false;
	
		@Override
	    public void onReceive(Context context, Intent intent) 
	{
			SharedPreferences settings = context.getSharedPreferences("prefsEQPos", Context.MODE_PRIVATE);
	       	  	// MusicVolumeEQ writes EQEnabled on each start command, so the service only
	       	  	// returns after boot if start at boot is set and the equalizer was on last time.
	       	  	EQENABLED = settings.getBoolean("EQEnabled", false);
	       	 if (EQENABLED)
	         {
			   context.startService(new Intent(context, MusicVolumeEQ.class));
	         }
	    }
  
}
