/*
 * Keeps global Equalizer, BassBoost and Virtualizer effects alive in a foreground service and
 * applies saved settings to them. onCreate turns a fixed 155 dp slider height into pixels and
 * loads the saved slider positions. Each start command reads which effects are on and creates them
 * through the getInstance methods. It then converts every slider position to a band level in
 * millibels and writes that level with its label. Effect objects, levels and flags are static, so
 * other code can call the Set methods directly, but SetEQON must run first because it sets the
 * level range they scale against. An optional handler loop holds the music volume at the value
 * seen on start.
 */
package com.zalvirel.veq;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.audiofx.BassBoost;
import android.media.audiofx.Equalizer;
import android.media.audiofx.Virtualizer;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;
import android.util.TypedValue;
import android.widget.Toast;

public class MusicVolumeEQ extends Service
{
	/**
	 * Boolean extra key; an intent with it set to true makes onStartCommand call stopSelf.
	 */
	public static final  String STOP = "STOP";
	private NotificationManager mNM;
    /**
     * Pixel height of an equalizer slider, 155 dp converted in onCreate; the Set methods divide
     * slider positions by it, so onCreate must have run before they compute a level.
     */
    public static int HeightY = 0;
    private static int MAX = 0;
    /**
     * Band level range in millibels from getBandLevelRange, set by SetEQON; both stay 0 until
     * then, which is why the Set methods fall back to a span of 3000 when the difference is 0.
     */
    public static short maxEQLevel;
	public static short minEQLevel;
	public static boolean EQOn = false;
	public static boolean VIRTOn;
	public static boolean BASSOn = false;
	/**
	 * Slider positions in pixels, from 0 to HeightY. Each drives one band: 60 goes to band 0, 230
	 * to band 1, 910 to band 2, 3 to band 3 and 14 to band 4.
	 */
	public static int BandLevel60 = 0;
	public static int BandLevel14 = 0;
	public static int BandLevel910 = 0;
	public static int BandLevel3 = 0;
	public static int BandLevel230 = 0;
	/**
	 * Strengths passed as shorts to BassBoost.setStrength and Virtualizer.setStrength.
	 */
	public static int BassLevel = 0;
	public static int VirtLevel = 0;
	/**
	 * Checked by the volume loop on each tick; while it is false the loop keeps running but leaves
	 * the volume alone.
	 */
	public static boolean ChangeVolume = true;
	/**
	 * Music stream volume captured on each start command while the equalizer is on; the loop
	 * restores the stream to this value.
	 */
	public static int trenutnizvuk ;
	AudioManager audioManager;
	/**
	 * Shared instances created by getInstance, getInstanceB and getInstanceV, and released and
	 * nulled by the matching OFF methods.
	 */
	public static Equalizer mEqualizer = null;
	public static BassBoost mBassBoost=null;
	public static Virtualizer mVirtualizer=null;
	private static boolean Stop = false;
	SharedPreferences eqPrefs;
	
	 public class MyBinder extends Binder {
		 MusicVolumeEQ getService() {
         return MusicVolumeEQ.this;
	     }
	 }
	
	@Override
	public void onCreate() 
	 {
		 super.onCreate();
		 mNM = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
		 // Runs as a foreground service with notification id 1; the settings notification uses tag
		 // direct_tag and id 0, so it is a separate entry.
		 startForeground(1, new Notification());
       	 MAX=155;
       	 
        	
		 // 155 dp becomes pixels for both HeightY and MAX; at density 2.0 both are 310, so the
		 // default MAX/2 of 155 puts every slider at the middle of its range.
		 HeightY = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, MAX, getResources().getDisplayMetrics());
		 MAX = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, MAX, getResources().getDisplayMetrics());
		 			// Missing band keys default to the midpoint; bass and virtualizer strengths
		 			// default to 0.
		 			SharedPreferences prefs = this.getSharedPreferences("prefsEQPos", Context.MODE_PRIVATE);
		 			BandLevel60 = prefs.getInt("prefsEQ60",MAX/2);
		 			BandLevel14 = prefs.getInt("prefsEQ14",MAX/2);
		 			BandLevel3 = prefs.getInt("prefsEQ3",MAX/2);
		 			BandLevel230 = prefs.getInt("prefsEQ230",MAX/2);
		 			BandLevel910 = prefs.getInt("prefsEQ910",MAX/2);
		 			BassLevel = prefs.getInt("BassLevel",0);
		 			VirtLevel = prefs.getInt("VirtLevel",0);
	 }
	 
	 
	@Override
	public int onStartCommand(Intent in, int flags, int startId) 
	{
		try
		{
		// stopSelf only requests the stop. The effects are released later, in onDestroy.
		// A sticky restart by Android brings no intent, and so no stop request.
		Stop = in != null && in.getBooleanExtra(STOP,false);
				if (Stop)
				{
					stopSelf();
					Stop = false;
				}
				
				 // Each flag defaults to true, so with no saved choice all three effects start.
				 SharedPreferences prefsEqualizer = getSharedPreferences("prefsEQOn", Context.MODE_PRIVATE);
				EQOn = prefsEqualizer.getBoolean("prefsEQOn1",true);
				BASSOn = prefsEqualizer.getBoolean("prefsBASSOn1",true);
				VIRTOn = prefsEqualizer.getBoolean("prefsVIRTOn1",true);
				
               if (EQOn)
                 {
            	   // Creates the equalizer and reads its level range first; the SetEQ calls below
            	   // scale against minEQLevel and maxEQLevel.
            	   SetEQON();
            	   
            	   if (BASSOn)
            		   SetBASSON();
            	   
            	   if (VIRTOn)
            		   SetVIRTON();
            	   
            		if(EQOn || BASSOn || VIRTOn)
            		{
						Notification();
            		}
					if(!EQOn && !BASSOn && !VIRTOn) 
						stopSelf();
					
					
            	   // A stored preset label equal to this resource string means that no preset is
            	   // chosen.
            	   String noprefs = getString(R.string.a54);
            	 String selectitem=null;
   			  	eqPrefs = this.getSharedPreferences("prefsEQPos",Context.MODE_PRIVATE);
   			  	 selectitem=(eqPrefs.getString("prefsEQPresetLabel",noprefs));
                 
   			 boolean load = PreferenceManager.getDefaultSharedPreferences(getBaseContext()).getBoolean("checkboxBoot", false);
			           
				  // MyRebootReceiver reads EQEnabled to decide whether to restart this service
				  // after boot, which checkboxBoot asks for.
				  SharedPreferences.Editor ed1 = eqPrefs.edit();
				   ed1.putBoolean("EQEnabled", load);
				   ed1.commit();
				   
				   // With no preset chosen, the saved positions are replaced by the midpoint MAX/2
				   // before they are applied.
				   if (selectitem.equals(noprefs) )
	      			{
					   BandLevel60 = MAX/2;
					   BandLevel14 = MAX/2;
					   BandLevel3 = MAX/2;
					   BandLevel230 = MAX/2;
					   BandLevel910 = MAX/2;
	      			} 
           	   
           	   // Writes all five bands and both strengths from the static fields; each call
           	   // catches failures from its effect or label, so one missing effect does not stop
           	   // the rest.
           	   SetEQ14();
           	   
           	   SetEQ60();
           	   
           	   SetEQ230();
           	   
           	   SetEQ3();
           	   
           	   SetEQ910();
           	   
           	   SetBASS();
           	   
           	   SetVIRT();
           	   
           	   boolean volumechecked = PreferenceManager.getDefaultSharedPreferences(getBaseContext()).getBoolean("checkboxLock", false);
			
           	   audioManager = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
			   trenutnizvuk = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
			   // Removing first keeps a repeated start command from running two loops at once; the
			   // loop only starts when checkboxLock is set.
			   mHandler.removeCallbacks(runnable);
			   if (volumechecked)
				   mHandler.postDelayed(runnable, 1);
          
           	   
               }
               else
               {
            	   // eqPrefs is only assigned in the EQOn branch, so a start with the equalizer
            	   // off can find it null.
            	   if (eqPrefs == null)
            	   {
            		   eqPrefs = this.getSharedPreferences("prefsEQPos",Context.MODE_PRIVATE);
            	   }
            	   SharedPreferences.Editor ed = eqPrefs.edit();
            	   // With this false, the boot receiver does not start the service again.
            	   ed.putBoolean("EQEnabled", false);
				ed.commit();
               // All three effects are released, even bass and virtualizer whose own flags may be
               // on, and the volume loop is stopped.
               SetEQOFF();
               SetBASSOFF();
               SetVIRTOFF();
               
               mHandler.removeCallbacks(runnable);
           	   
           	  }
        }
		 
		catch (Exception e)
		{
			
		}
		// START_STICKY asks Android to recreate the service if its process is killed.
		return START_STICKY;
	}
	
	@Override
	public IBinder onBind(Intent intent) 
	{
		// No binder is returned, so the service is driven only through start intents and its
		// static members.
		return null;
	}
	
	@Override
	public void onDestroy() 
	{
	    super.onDestroy();
	    release();
	} 
	/**
	 * Runs the same cleanup as onDestroy without stopping the service itself.
	 */
	public void stop()
    {  
        release();
    }  
	 
	 /**
	  * checkboxHide cancels only the direct_tag notification; the foreground notification with id
	  * 1 is not touched.
	  */
	 private void Notification() 
	    {
			boolean nonotify = PreferenceManager.getDefaultSharedPreferences(getBaseContext()).getBoolean("checkboxHide", false);
			if(nonotify){
				mNM.cancel("direct_tag", 0);
	}
			else 
			{
		     showNotification();
		    }
	    }
	 
	 
	 /**
	  * Maps the slider position BandLevel14 to equalizer band 4 and sets its label. The multiply
	  * runs before the integer division. With a range of -1500..1500 mB, HeightY 310 and
	  * BandLevel14 155: 3000*155/310 = 1500, 1500-1500 = 0 mB, label "0".
	  */
	 public static void SetEQ14()
	 {
		 double band14 = 0 ;
		 String band14new = null;
		 
		 
		 if (EQOn)
		 {		
			 
			 int span14 =maxEQLevel - minEQLevel;
				if (span14==0){span14=3000;}
				band14 =  span14   * BandLevel14 / HeightY;
				int Level14 = ((int) band14  + minEQLevel);
				
				// The label divides by 95, truncating toward zero: 1500 mB gives 15 and -1500
				// gives -15; only the upper end is capped at 15.
				int Level14new = Level14 / 95;
				
				if (Level14new>15)
				{
					Level14new=15;
				}
				band14new = String.valueOf (Level14new);
				
				// Only positive values get a plus sign; 0 and negative values print as they are.
				if (Level14new>0)
				{
					band14new=("+" + band14new);
					
				}

		 }

	 try
  		{
		 
		 // When EQOn is false, band14 stays 0, so the band is set to minEQLevel.
		 double vrednost = band14 + minEQLevel;
		 // A slider at the top gives minEQLevel plus the whole span, which equals maxEQLevel; it
		 // is lowered by one, for example from 1500 to 1499.
		 if (vrednost >= maxEQLevel)
			 {
			 	vrednost = maxEQLevel - 1;
			 }
		    // A null mEqualizer throws here, and the catch then skips the label update as well.
		    mEqualizer.setBandLevel((short) 4, (short) vrednost );
		    EQ.Leveltxt14.setText(String.valueOf(band14new));
		 }
  		catch (Exception e)
  		{ }
	 }
	 
	 
	 /**
	  * Same scaling, clamping and label rules as SetEQ14, applied to BandLevel60 and band 0.
	  */
	 public static void SetEQ60()
	 {
		 double band60 = 0;
		 String band60new = null;
		 
		 if (EQOn)
		 {
		 int span60 =maxEQLevel - minEQLevel;
			if (span60==0){span60=3000;}
			// Integer multiply, then divide: with span 3000, HeightY 310 and position 0 this gives
			// 0, so the band gets minEQLevel.
			band60 =  span60   * BandLevel60 / HeightY;
			int Level60 =((int) band60  + minEQLevel);
			
			int Level60new =  Level60  / 95;
			
			if (Level60new>15)
			{
				Level60new=15;
			}
			band60new = String.valueOf (Level60new);
			
			if (Level60new>0)
				{
					band60new=("+" + band60new);
				}
		 }

	 try
  		{
		 double vrednost = band60 + minEQLevel;
		 if (vrednost >= maxEQLevel)
		 {
		 	vrednost = maxEQLevel - 1;
		 }
		    mEqualizer.setBandLevel((short) 0, (short) vrednost );
		    EQ.Leveltxt60.setText(String.valueOf(band60new));
		 }
  		catch (Exception e)
  		{ }
	 }
	 
	 
	 /**
	  * Same as SetEQ14 for BandLevel230 and band 1.
	  */
	 public static void SetEQ230()
	 {
		 double band230 = 0;
		 String band230new = null;
		 
		 
		 if (EQOn)
		 {		
			 int span230 =maxEQLevel - minEQLevel;
				if (span230==0){span230=3000;}
				band230 =  span230   * BandLevel230 / HeightY;
				int Level230 = ((int) band230  + minEQLevel );
				
				int Level230new = Level230  / 95;
				
				if (Level230new>15)
				{
					Level230new=15;
				}
				band230new = String.valueOf (Level230new);
				
				if (Level230new>0)
				{
					band230new=("+" + band230new);
				}
	
		 }

	 try
  		{
		 double vrednost = band230 + minEQLevel;
		 if (vrednost >= maxEQLevel)
		 {
		 	vrednost = maxEQLevel - 1;
		 }
		    mEqualizer.setBandLevel((short) 1, (short) vrednost );
		    EQ.Leveltxt230.setText(String.valueOf(band230new));
		 }
  		catch (Exception e)
  		{ }
	 }
	 
	 /**
	  * Same as SetEQ14 for BandLevel3 and band 3.
	  */
	 public static void SetEQ3()
	 {
		 double band3 = 0;
		 String band3new = null;
		 
		
		 if (EQOn)
		 {		
			 int span3 =maxEQLevel - minEQLevel;
				if (span3==0){span3=3000;}
				band3 =  span3   * BandLevel3 / HeightY;
				int Level3 = ((int) band3  + minEQLevel);
				
				int Level3new = Level3 / 95;
				if (Level3new>15)
				{
					Level3new=15;
				}
				band3new = String.valueOf (Level3new);
				
				if (Level3new>0)
				{
					band3new=("+" + band3new);
				}
			
		 }
	 try
  		{
		 double vrednost = band3 + minEQLevel;
		 
		 if (vrednost >= maxEQLevel)
		 {
		 	vrednost = maxEQLevel - 1;
		 }
		
		    mEqualizer.setBandLevel((short) 3, (short) vrednost );
		   
		    EQ.Leveltxt3.setText(String.valueOf(band3new));
		 }
  		catch (Exception e)
  		{ }
	 }
	 
	 /**
	  * Same as SetEQ14 for BandLevel910 and band 2; it also prints the level it sends.
	  */
	 public static void SetEQ910()
	 {
		 double band910 = 0;
		 String band910new =null;
		 
		  
		 if (EQOn)
		 {		
			 int span910 =maxEQLevel - minEQLevel;
				if (span910==0){span910=3000;}
				band910 =  span910   * BandLevel910 / HeightY;
				int Level910 = ((int) band910  + minEQLevel);
				
				int Level910new = Level910  / 95;
				if (Level910new>15)
				{
					Level910new=15;
				}
				band910new = String.valueOf (Level910new);
				
				if (Level910new>0)
				{
					band910new=("+" + band910new);
				}
		 }

		 try
	  		{
			 double vrednost = band910 + minEQLevel;
			 
			 if (vrednost >= maxEQLevel)
			 {
			 	vrednost = maxEQLevel - 1;
			 }
			 System.out.println("provi" + (short) vrednost);
			    mEqualizer.setBandLevel((short) 2, (short) vrednost );
			    EQ.Leveltxt910.setText(String.valueOf(band910new));
			 }
	  		catch (Exception e)
	  		{ }
		 }
	
	 
	 /**
	  * Applies BassLevel to the current BassBoost; if none exists, the call throws and is ignored.
	  */
	 public static void SetBASS()
	 {
		             try
					 {
				mBassBoost.setStrength((short) BassLevel);
					 }
	
    	 catch (Exception e)
    	 { }
		 
	 }
	 
	 /**
	  * Creates and enables the BassBoost if there is none yet, ignoring any failure.
	  */
	 public static void SetBASSON()
	 {
	 	try
	 	{
		 getInstanceB(); 
	 	}
	 	catch (Exception e)
	 	{ }
	 }
	 
	 /**
	  * Disables and releases the effect, then nulls the field so the next getInstanceB builds a
	  * new one; a second call does nothing because of the null check.
	  */
	 public static void SetBASSOFF()
	 {
		 if (mBassBoost != null) 
		 {
			 mBassBoost.setEnabled(false);
			 mBassBoost.release();
			 mBassBoost = null;
		 }

	 }
	 
	 /**
	  * Same as SetBASS for the Virtualizer and VirtLevel.
	  */
	 public static void SetVIRT()
	 {
		 try
		 {
				mVirtualizer.setStrength((short) VirtLevel);
				
		 }
		 catch (Exception e)
	    	{ }
		 
	 }
	 
	 public static void SetVIRTON()
	 {  
		 try
		 {
		 	getInstanceV(); 
		 }
		 catch (Exception e)
	    	{ }
	 }
	 
	 public static void SetVIRTOFF()
	 {
		 if (mVirtualizer != null) 
		 {
			 mVirtualizer.setEnabled(false);
			 mVirtualizer.release();
			 mVirtualizer = null;
		 }
	 }
	 
	 
	 /**
	  * Creates the equalizer if needed, then stores its band level range; if creation fails, the
	  * earlier range is kept.
	  */
	 public static void SetEQON()
	 {
		 try
		 {
		 getInstance(); 
		 minEQLevel = mEqualizer.getBandLevelRange()[0];
    	 maxEQLevel = mEqualizer.getBandLevelRange()[1];
		 }
		 catch (Exception e)
    	 { }
	 }
	 
	 public static void SetEQOFF()
	 {
		 if (mEqualizer != null) 
		 {
			 mEqualizer.setEnabled(false);
			 mEqualizer.release();
			 mEqualizer = null;
		 }
	 }
	 
	 public static Equalizer getInstance() 
	 {
		    if (null == mEqualizer) 
		    {
		        // Audio session 0 attaches the effect to the global output mix rather than one
		        // player; priority is 0.
		        mEqualizer = new Equalizer(0,0);
		        mEqualizer.setEnabled(true); 
		     }
		        return mEqualizer;
		    }
	 
	 public static BassBoost getInstanceB() 
	 {
		    if (null == mBassBoost) 
		    {
		        mBassBoost = new BassBoost(0,0);
		        mBassBoost.setEnabled(true); 
		     }
		        return mBassBoost;
		    }
	 
	 public static Virtualizer getInstanceV() 
	 {
		    if (null == mVirtualizer) 
		    {
		        mVirtualizer = new Virtualizer(0,0);
		        mVirtualizer.setEnabled(true); 
		     }
		        return mVirtualizer;
		    }
	 
		private Handler mHandler = new Handler();
	    /**
	     * Polls once a second. If the music volume differs from trenutnizvuk, it sets the volume
	     * back and shows a toast. It reposts itself even while ChangeVolume is false, so only
	     * removeCallbacks stops it.
	     */
	    private Runnable runnable = new Runnable()
	    {
	        @Override
	        public void run()
	        {
	           if (ChangeVolume)
	           {
			    audioManager = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
			    int  currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
			    
			 if  (currentVolume != trenutnizvuk)
	           	{ 
				    	 // Flag 0 changes the volume without showing the system volume panel.
				    	 audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, trenutnizvuk, 0);
				    	Toast.makeText(MusicVolumeEQ.this, getString(R.string.a16), Toast.LENGTH_SHORT).show();  }
			 }

	    mHandler.postDelayed(runnable, 1000);
       }
 };
	 private void release() 
	 {
			 SetEQOFF();
		     SetBASSOFF();
		     SetVIRTOFF();
		     // Uses the same tag and id as the notify call in showNotification.
		     mNM.cancel("direct_tag", 0);
		     Toast.makeText(this, getString(R.string.a19), Toast.LENGTH_SHORT).show(); 	
		     mHandler.removeCallbacks(runnable);
		 	}
	 
	 /**
	  * Builds an ongoing notification; tapping it starts EQ when checkboxStatusbar is set (default
	  * true), and slider otherwise.
	  */
	 private void showNotification() 
	    {
	        
	        NotificationCompat.Builder mBuilder =  new NotificationCompat.Builder(this);
	        mBuilder.setContentTitle(getString(R.string.app_name));
	        mBuilder.setContentText(getString(R.string.Notification));
	        mBuilder.setSmallIcon(R.drawable.statusbar);
	        mBuilder.setOngoing(true);
	        PendingIntent result1 = null;
	        PendingIntent result2 = null;
	        
	        boolean statusbar = PreferenceManager.getDefaultSharedPreferences(getBaseContext()).getBoolean("checkboxStatusbar", true);
	        
	        Intent eqIntent = new Intent(getBaseContext(), EQ.class);
	        Intent sliderIntent = new Intent(getBaseContext(), slider.class);
	        
	        if (statusbar){ 
	       
	        	result1 = PendingIntent.getActivity(getBaseContext(), 1, eqIntent, Intent.FLAG_ACTIVITY_NEW_TASK);
	        	
	        	// Above API 16, a TaskStackBuilder adds the declared parent activities so that
	        	// Back from the opened screen goes up that chain; request codes 2 and 4 keep the
	        	// two pending intents apart.
	        	if(Build.VERSION.SDK_INT>16)
	        	{
	        	TaskStackBuilder stackBuilder = TaskStackBuilder.create(getBaseContext());  
	        
	            //Add parent activity to the task stack builder
	            stackBuilder.addParentStack(EQ.class);
	            
	            //Add pintent to start the activity;
	            stackBuilder.addNextIntent(eqIntent);
	        
	            result1 = stackBuilder.getPendingIntent(0,Intent.FLAG_ACTIVITY_NEW_TASK);
	              
	            mBuilder.setContentIntent(stackBuilder.getPendingIntent(2, Intent.FLAG_ACTIVITY_NEW_TASK));	        	
	        	}
	        	else mBuilder.setContentIntent(result1);
	     
	        }
	        else
	        {
	        mBuilder.setContentIntent(result2);	
	          
	        result2 = PendingIntent.getActivity(getBaseContext(), 3, sliderIntent, Intent.FLAG_ACTIVITY_NEW_TASK);
	            
	            if(Build.VERSION.SDK_INT>16)
	        	{
	            	TaskStackBuilder stackBuilder = TaskStackBuilder.create(getBaseContext());  
		        
	            	stackBuilder.addParentStack(slider.class);
	            
	            	stackBuilder.addNextIntent(sliderIntent);
	        
	            	result2 = stackBuilder.getPendingIntent(0,Intent.FLAG_ACTIVITY_NEW_TASK);
	              
	            	mBuilder.setContentIntent(stackBuilder.getPendingIntent(4, Intent.FLAG_ACTIVITY_NEW_TASK));
	        	}
	            else mBuilder.setContentIntent(result2);	
	        }
            // Tag direct_tag with id 0 means each call replaces the previous notification instead
            // of adding another.
            mNM.notify("direct_tag", 0, mBuilder.build());
	            
	       }
	}
