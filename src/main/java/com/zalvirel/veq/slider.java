/*
 * Runs a full-screen music volume slider: a draggable knob sets the music stream volume, and two
 * columns of LED bitmaps light up with the captured audio level. The PlayAreaView constructor
 * reads the stream's max and current volume and places the knob. GestureListener moves the knob's
 * translate matrix. onDraw clamps the knob, turns its y back into a volume, and writes it to the
 * system while the Minjoj flag is set. onDraw also calls updateWave to fill the LED counts, and it
 * redraws itself for as long as volt is non-zero. Lifecycle callbacks keep the Vidise flag and
 * MusicVolumeEQ's static fields in step, and they start, stop and release the audio capture.
 */
package com.zalvirel.veq;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Arrays;

public class slider extends Activity implements View.OnClickListener, View.OnLongClickListener, SharedPreferences.OnSharedPreferenceChangeListener {

/**
 * Highest music stream level. It is read once in the PlayAreaView constructor. It divides the
 * slider travel into steps and scales the LED count in updateWave.
 */
private int maxVolume;
/**
 * Pixels per volume step: Ydip/maxVolume converted to pixels, then truncated. With maxVolume 15 at
 * density 2.0 this is 17.43 dip, or 34.87 px, stored as 34.
 */
private int stepHeight;
/**
 * Starting y offset of the knob, set only in the PlayAreaView constructor before the first
 * translate.
 */
private int trenutni2;
/**
 * Recomputed on each onDraw from the knob position. updateWave reads it on the next frame, and the
 * touch-up runnable sends it to the service.
 */
private int trenutni; //Zvuk povucen na klizacu
AudioManager audioManager;

/**
 * Pixel coordinates, all converted from dip in the PlayAreaView constructor. The LED rows run from
 * z1 at the bottom (largest y) up to c3 at the top.
 */
private int c1, c2, c3, z1, z2, z3, z4, z5, zu1, zu2, zu3, zu4, zu5, n1, n2, LedX, LedXD, KlizX, KlizY, VisinaY; //positions.
/**
 * ledica and ledica2 are the lit LED counts for the left and right columns. volt and volt2 are the
 * averaged channel amplitudes. uspori holds the previous volt, so that a falling level can be
 * slowed.
 */
private int ledica, ledica2, ledPozicija, uspori, volt, volt2;
private Bitmap crvena1, zelena1, zuta1, naran1;

/**
 * The knob's vertical translation after onDraw's clamp. It is the only input to the volume
 * calculation.
 */
private float y;
/**
 * Cached copy of the checkboxAuto preference, with true as the default. It is reloaded in onCreate
 * and on every preference change. AutoStart's second branch is gated on it.
 */
private boolean checkboxAuto;
/**
 * Minjoj is set by onDown and onScroll and cleared 500 ms after ACTION_UP; onDraw writes the
 * system volume only while it is true. Vidise is true between onStart/onResume and onPause/onStop;
 * AutoStart only starts or stops the service when it is set.
 */
private boolean Minjoj = false, Vidise = false;

/**
 * Fixed x position of the knob (174 dip). onMove never changes x.
 */
private int PozKlizX;
/**
 * Length of the last visualisation buffer. It is reset to 0 whenever the averaged level reaches
 * zero.
 */
private int len=0;
/**
 * Total slider travel in dip, shared among maxVolume steps to get stepHeight.
 */
private float Ydip = (float) 261.5;

/**
 * Created lazily in onStart, then stopped, released and set to null in onStop. While it is null,
 * updateWave reads no new data.
 */
private AudioCapture mAudioCapture;

protected short mAudioData[] = new short[1024];
/**
 * Replaced by each getFormattedData call. The first half is treated as the left channel and the
 * second half as the right.
 */
private int[] mVizData = new int[1024];

/**
 * Registered as a listener once in onCreate, and unregistered and set to null in onDestroy.
 */
private SharedPreferences prefsEQ = null;

/**
 * Scratch array reused by every onDraw to read and write the translate matrix's nine values.
 */
float[] values = new float[9];
/**
 * Checks whether MusicVolumeEQ is running by comparing each running service's class name. Callers
 * use it as a guard before touching MusicVolumeEQ's static fields or sending it a STOP intent.
 */
private boolean isMyServiceRunning() {
	ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
	for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
		if ("com.zalvirel.veq.MusicVolumeEQ".equals(service.service.getClassName())) {
			return true;
		}
	}
	return false;
}

/**
 * If the service is not running and the activity is visible, it starts the service and returns.
 * Otherwise, when checkboxAuto is on, it sends STOP if the music volume is 0 (this needs the
 * service running and the activity visible). If the volume is above 0, it starts the service with
 * no visibility check, even when the first check failed only because Vidise was false.
 */
private void AutoStart() {  
	if (!isMyServiceRunning() && Vidise) {
		startService(new Intent(slider.this, MusicVolumeEQ.class));
		return;
	}
	else {
		if (checkboxAuto){
			audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
			int VolumeE = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC); // dobijam vrijednost glasnoce MUSIC.
			if(VolumeE ==0) { //Ako je glasnoca 0 i servis radi - ugasi ga.
				if (isMyServiceRunning() && Vidise) {
					Intent intent = new Intent(slider.this, MusicVolumeEQ.class);
					intent.putExtra("STOP", true);
					startService(intent);
				}
			}
			else {
				// Calling startService on a service that is already running delivers another start
				// command to the existing instance instead of creating a second one.
				Intent myIntent = new Intent(slider.this, MusicVolumeEQ.class);
				startService(myIntent);
			}
		}
	}
}

/**
 * Writes the level as "current/max" into label1; for example 7 and 15 give "7/15". It needs
 * setContentView to have run first.
 */
private void stanje(int TrenutniVolume){
    TextView mijenjaj = (TextView)findViewById(R.id.label1);
	 mijenjaj.setText( TrenutniVolume + "/" + maxVolume);
}

 /**
  * Clears the static Prikozi flag. onStart calls it only when Start.BESPLATNO and Prikozi are both
  * true.
  */
 public void Reklama() {Prikozi = false;}







/**
 * Static, so its value is shared by every instance of this activity and survives recreation of the
 * activity.
 */
public static boolean Prikozi = false;

/**
 * reset and clearAnimation make the animation run from its start even if one is still attached.
 * finish() follows at once, so the animation plays only while the window is closing.
 */
void animacijadesno() {
	final FrameLayout holder = (FrameLayout) findViewById(R.id.graphics_holder);
	Animation animate = AnimationUtils.loadAnimation(this, R.anim.animacija3);
  	animate.reset();
  	holder.clearAnimation();
  	holder.startAnimation(animate);
  	finish();
}
 
/**
 * Same sequence as animacijadesno, but with animacija2, the animation the back key also uses.
 */
void animacijalivo() {
	final FrameLayout holder = (FrameLayout) findViewById(R.id.graphics_holder);
	Animation animate = AnimationUtils.loadAnimation(this, R.anim.animacija2);
  	animate.reset();
  	holder.clearAnimation();
  	holder.startAnimation(animate);
  	finish();
}

   @Override
   public void onClick(View v) {
	   final int id = v.getId();

	    if (id == R.id.Close1) {	finish();    }
	  
	    if (id == R.id.btn) {
	    	Intent eqIntent = new Intent(getBaseContext(), EQ.class);
		    startActivity(eqIntent);
		    finish();
	    }
   }
   
	   @Override
	   public void onCreate(Bundle savedInstanceState) {
		   super.onCreate(savedInstanceState);
		   setContentView(R.layout.main);
		   View myButton = findViewById(R.id.btn);
		   myButton.setOnClickListener(this);
		   View myButton2 = findViewById(R.id.Close1);
		   myButton2.setOnClickListener(this);
		   myButton2.setOnLongClickListener(this);
		   
		   FrameLayout layout = (FrameLayout)findViewById(R.id.graphics_holder);
		   // Must come after setContentView, because the constructor calls stanje, which looks up
		   // label1 in the inflated layout.
		   PlayAreaView myCanvasView = new PlayAreaView(this);
		   
		   		// The holder size is converted from dip, like every coordinate in PlayAreaView, so
		   		// the knob and LED positions stay aligned inside it on any screen density.
		   		layout.getLayoutParams().height=(int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, (float) 346.7, getResources().getDisplayMetrics()); //mogucnost za manipulirat
		   		layout.getLayoutParams().width=(int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, (float) 266.7, getResources().getDisplayMetrics());
		   layout.addView(myCanvasView);
		   
		   
		   final FrameLayout holder = (FrameLayout) findViewById(R.id.graphics_holder);
		   Animation animate = AnimationUtils.loadAnimation(this, R.anim.livo);
		   	// reset and clearAnimation make the entry animation start from its beginning.
		   	animate.reset();
		   	holder.clearAnimation();
		   	holder.startAnimation(animate);
		   
		   if (Start.BESPLATNO) { 
			   
			}
		   
		   
		   // Gives the running service the level the activity starts from, so both work from the
		   // same value.
		   if (isMyServiceRunning()) { audioManager = (AudioManager) getSystemService(AUDIO_SERVICE); MusicVolumeEQ.trenutnizvuk=audioManager.getStreamVolume(AudioManager.STREAM_MUSIC); }//pokupi trenutni zvuk i salji servisu dok radi isti
		   	 	   
		   Context context = getBaseContext();
		   // The null check keeps the listener from being registered twice for one activity
		   // instance.
		   if (prefsEQ == null) { 
			   prefsEQ = PreferenceManager.getDefaultSharedPreferences(context);
			   prefsEQ.registerOnSharedPreferenceChangeListener(this);
		   }
				   checkboxAuto = PreferenceManager.getDefaultSharedPreferences(getBaseContext()).getBoolean("checkboxAuto", true);
	   } //KRAJ ONCREATE
	   @Override
		protected void onDestroy() {
		   super.onDestroy();
		   try { prefsEQ.unregisterOnSharedPreferenceChangeListener(this);  prefsEQ=null; 
		   if (isMyServiceRunning()) { MusicVolumeEQ.ChangeVolume=true; Vidise=false; }
		} catch (Exception ignored) {}
		}
	   
	   @Override
	   public boolean onKeyDown(int keyCode, KeyEvent event) {
		   if (keyCode == KeyEvent.KEYCODE_BACK) {   
			   final FrameLayout holder = (FrameLayout) findViewById(R.id.graphics_holder);
			   Animation animate = AnimationUtils.loadAnimation(this, R.anim.animacija2);
				  	animate.reset();
				  	holder.clearAnimation();
				  	holder.startAnimation(animate);
				  	finish();
		   }
		   if (keyCode == KeyEvent.KEYCODE_MENU) {startActivity(new Intent(getBaseContext(), Preferences.class));}
       return super.onKeyDown(keyCode, event);
		}
	   
	   public boolean onLevelChange(int level) {
		      return false;
				}
	   
	   @Override
	   public boolean onLongClick(View v) {
		   final int id = v.getId(); //znaci ova funkcija zaustavlja servis i zavrsava aplikaciju
		   if (id == R.id.Close1) {	
			   if (isMyServiceRunning()) {
				   Intent intent = new Intent(slider.this, MusicVolumeEQ.class);
				   intent.putExtra("STOP", true);
				   startService(intent);
			   }
			   finish();	   
		   }
		   return false;
		   }
	   
	   
	   @Override
	   public void onPause() {
	      super.onPause();
	      // Cleared here so that AutoStart, called from a delayed touch-up runnable, does not
	      // start or stop the service while the activity is in the background.
	      Vidise = false;
	      }
	   @Override
	   protected void onResume() {
	      super.onResume();
	      if (isMyServiceRunning()) { MusicVolumeEQ.ChangeVolume=false; }
	      Vidise = true;
	      AutoStart();
	    //-----------------------------------------------------------------------------------------------------------------------------------
		      if (Start.BESPLATNO) { 
					}
		 //-----------------------------------------------------------------------------------------------------------------------------------
          
	      }
	   @Override
	   public void onSharedPreferenceChanged(SharedPreferences prefs, String p2)  {
			if (p2.equals("checkboxLock")) {
				if (isMyServiceRunning()) { 
					boolean LockedScreen = PreferenceManager.getDefaultSharedPreferences(getBaseContext()).getBoolean("checkboxLock", false); 
					if (LockedScreen) Toast.makeText(slider.this, getString(R.string.a16), Toast.LENGTH_SHORT).show();
				}
			}
			// Sent for every key, including checkboxLock, so the service can reread the
			// preferences.
			Intent myIntent = new Intent(slider.this, MusicVolumeEQ.class); //Svaku promjenu u settingu prosljedi servisu
			startService(myIntent);
			if (isMyServiceRunning()) {MusicVolumeEQ.ChangeVolume=false;}//ako servis radi da ne moze utjecat na zvuk tim changeom
			checkboxAuto = PreferenceManager.getDefaultSharedPreferences(getBaseContext()).getBoolean("checkboxAuto", true);
		}

	   
	   @Override
	   public void onStart() {
	      super.onStart();
	        // Create audio capture
	        if (mAudioCapture == null) {
	            mAudioCapture = new AudioCapture(0, 1024);
	        }
	        // Start audio capture
	        mAudioCapture.start();
	        if (isMyServiceRunning()) {MusicVolumeEQ.ChangeVolume=false;}//ako servis radi da ne moze utjecat na zvuk tim changeom
	        Vidise = true;
		      if (Start.BESPLATNO && Prikozi) {Reklama();}
	      }
	   @Override
	   public void onStop() {
	      super.onStop();
	      if (mAudioCapture != null) {
	            mAudioCapture.stop();
	            mAudioCapture.release();
	            mAudioCapture = null;}
	            
	         startService(new Intent(this, MyWidgetProvider.PodlanicaService.class));

	      if (isMyServiceRunning()) {MusicVolumeEQ.ChangeVolume=true;}
	      Vidise = false;
		  }
	   
	   
	   /**
	    * Feeds drag gestures from PlayAreaView's detector into the knob. Only onDown and onScroll
	    * change state.
	    */
	   private class GestureListener implements GestureDetector.OnGestureListener, GestureDetector.OnDoubleTapListener {
	      private static final int SWIPE_MIN_DISTANCE = 120;
	      private static final int SWIPE_THRESHOLD_VELOCITY = 200;
	      PlayAreaView view;

	      public GestureListener(PlayAreaView view) {
	         this.view = view;
	      }

	      @Override
	      public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
	    	 Minjoj =true;
	    	 distanceX = -distanceX;
	    	 distanceY = -distanceY;
	         view.onMove(distanceX, distanceY);
	         return true;
	      }
	      @Override
	      public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
	            // swipe lijevo / desno se prepoznaje, ali se nista ne radi
	            if(e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
	            }   else if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
	            }
	         return true;
	      }
	      @Override
	      public void onLongPress(MotionEvent e) {}
	      @Override
	      public void onShowPress(MotionEvent e) {}
	      @Override
	      public boolean onDown(MotionEvent e) {Minjoj =true;return true;}
	      @Override
	      public boolean onDoubleTap(MotionEvent e) {return true;}
	      @Override
	      public boolean onDoubleTapEvent(MotionEvent e) {return false;}
	      @Override
	      public boolean onSingleTapUp(MotionEvent e) {return true;}
	      @Override
	      public boolean onSingleTapConfirmed(MotionEvent e) {return false;}
	   }
	   
	   
	   /**
	    * Custom view that draws the knob through a translate matrix and the two LED columns, and
	    * turns the knob position into the music volume.
	    */
	   private class PlayAreaView extends View {
	      private long startTime, endTime;
	      private Interpolator animateInterpolator;
	      private Matrix translate, animateStart;
	      private float totalAnimDx, totalAnimDy;
	      private GestureDetector gestures;
		  private Bitmap knob,knobTemp;
	      
	      /**
	       * Fraction of the duration elapsed, passed through the overshoot interpolator. For
	       * example, with 400 ms of duration and 200 ms elapsed, percentTime is 0.5. The matrix is
	       * reset to the snapshot each step, so movement never accumulates between steps. It
	       * reposts itself until percentTime reaches 1.
	       */
	      private void onAnimateStep() {
	         long curTime = System.currentTimeMillis();
	         float percentTime = (float) (curTime - startTime)/ (float) (endTime - startTime);
	         float percentDistance = animateInterpolator
	               .getInterpolation(percentTime);

	         float curDx = percentDistance * totalAnimDx;
	         float curDy = percentDistance * totalAnimDy;
	         translate.set(animateStart);
	         onMove(curDx, curDy);

	         if (percentTime < 1.0f) {
	            post(new Runnable() {
	               @Override
	               public void run() {
	                  onAnimateStep();
	               }
	            });}}
	      
	      /**
	       * Snapshots the current matrix as the animation origin and records the target offset and
	       * end time. It then posts the first step to the view's message queue.
	       */
	      public void onAnimateMove(float dx, float dy, long duration) {
	         animateStart = new Matrix(translate);
	         animateInterpolator = new OvershootInterpolator();
	         startTime = System.currentTimeMillis();
	         endTime = startTime + duration;
	      totalAnimDx = dx;
	      totalAnimDy = dy;
	         post(new Runnable() {
	            @Override
	            public void run() {
	               onAnimateStep();
	            }
	         });}
	      /**
	       * Reads the music stream's max and current level and converts every layout constant from
	       * dip to pixels. It places the knob to match the current level, builds the gesture
	       * detector, and decodes the knob and LED bitmaps.
	       */
	      public PlayAreaView(Context context) {
	         super(context);
	         
	         audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
	         maxVolume =  audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC); // dobijam max vrijednost glasnoce MUSIC.
	 		 System.out.println("maxVolume  in slider class:---" + maxVolume);
	         int trenutni3 = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC); // dobijam vrijednost glasnoce
		     // Truncation to int means the steps may not fill the full Ydip travel exactly;
		     // onDraw's clamp bounds the range instead.
		     stepHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, Ydip/maxVolume, getResources().getDisplayMetrics()); //mnozitelj
		     PozKlizX = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 174, getResources().getDisplayMetrics()); //stojic na X 
		     KlizX = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 54, getResources().getDisplayMetrics()); //sirina drag X 
		     KlizY = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, (float) (82.7), getResources().getDisplayMetrics()); //duzina drag Y
		     VisinaY = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 265, getResources().getDisplayMetrics()); //max visina* 
		     z1 = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 296, getResources().getDisplayMetrics()); //visina led 1
		     z2 = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 277, getResources().getDisplayMetrics()); //visina led 2 
		     z3 = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 258, getResources().getDisplayMetrics()); //visina led 3  
		     z4 = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 239, getResources().getDisplayMetrics()); //visina led 4  
		     z5 = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 220, getResources().getDisplayMetrics()); //visina led 5  
		     zu1 = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 201, getResources().getDisplayMetrics()); //visina led 6
		     zu2 = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 182, getResources().getDisplayMetrics()); //visina led 7
		     zu3 = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 163, getResources().getDisplayMetrics()); //visina led 8  
		     zu4 = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 144, getResources().getDisplayMetrics()); //visina led 9  
		     zu5 = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 125, getResources().getDisplayMetrics()); //visina led 10						 
		     n1 = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 106, getResources().getDisplayMetrics()); //visina led 11 
		     n2 = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 87, getResources().getDisplayMetrics()); //visina led 12 
		     c1 = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 68, getResources().getDisplayMetrics()); //visina led 13 
		     c2 = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 49, getResources().getDisplayMetrics()); //visina led 14
		     c3 = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30, getResources().getDisplayMetrics()); //visina led 15
		     LedX = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 44, getResources().getDisplayMetrics()); //X os za lijevi stupac led-ica
		     LedXD = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 70, getResources().getDisplayMetrics()); //X os za desni stupac led-ica
	         stanje(trenutni3);
	         
	         // Higher volume places the knob higher. With max 15, current 10 and a step of 34 px,
	         // it starts 170 px down. Full volume gives 0, which onDraw then clamps to 5.
	         trenutni2 = (maxVolume-trenutni3)*stepHeight;
	         translate = new Matrix();
	     translate.postTranslate(PozKlizX, trenutni2);
	         gestures = new GestureDetector(slider.this, new GestureListener(this));
	         knobTemp = BitmapFactory.decodeResource( getResources(), R.drawable.knob);
	         // The knob bitmap is scaled to KlizX by KlizY pixels so its size tracks screen
	         // density, like the rest of the layout.
	         knob = Bitmap.createScaledBitmap(knobTemp, KlizX, KlizY, true);
	         zelena1 = BitmapFactory.decodeResource( getResources(), R.drawable.zelenam);
	         zuta1 = BitmapFactory.decodeResource( getResources(), R.drawable.zutam);
	         naran1 = BitmapFactory.decodeResource( getResources(), R.drawable.naranm);
	         crvena1 = BitmapFactory.decodeResource( getResources(), R.drawable.crvenam);
	         
	         //-------------jednostavna provjera za jack-------------------------
	         boolean hintShown = getSharedPreferences("prefsEQOn", Context.MODE_PRIVATE).getBoolean("Slusalice", false);
	         
	         if(!audioManager.isWiredHeadsetOn() && !hintShown){
		    	Toast.makeText(slider.this, getString(R.string.Headphones), Toast.LENGTH_LONG).show();  	
		    	SharedPreferences.Editor editor = slider.this.getSharedPreferences("prefsEQOn", Context.MODE_PRIVATE).edit();		        
		    	editor.putBoolean("Slusalice", true);
			    editor.commit();        		    
			  }
	        }//kraj konstruktora PlayAreaView
	      
	      /**
	       * Only the vertical part is applied, so the knob stays on PozKlizX. invalidate makes
	       * onDraw clamp the new position and apply it as volume.
	       */
	      public void onMove(float dx, float dy) {
              translate.postTranslate(0, dy);
              invalidate();
	      }
	      /**
	       * Moves the matrix without invalidating, so the change shows only on the next redraw.
	       */
	      public void onSetLocation(float x, float y) {
	         translate.postTranslate(x, y);
	      }
	      public void onResetLocation() {
	          translate.reset();
	          invalidate();
	      }
	      
	      @Override
	      protected void onDraw(Canvas canvas) {
	    	  translate.getValues(values);
	    	  y = values[Matrix.MTRANS_Y]; //vrijednost pomicanja po y
	    	  // The clamp is written back into the matrix, not just into y, so further scrolls
	    	  // start from the limit and cannot build up an offset past it.
	    	  if (y <= 5) {y = 5; values[Matrix.MTRANS_Y] = y; translate.setValues(values); } //ne dam mu ispod 5
	    	  if (y >= VisinaY) {y = VisinaY; values[Matrix.MTRANS_Y] = y; translate.setValues(values); }
	    	  canvas.drawBitmap(knob, translate, null);

	          // A failure in updateWave is printed and skipped, so the knob and volume logic still
	          // run for this frame.
	          try {updateWave();} catch (Exception e) {e.printStackTrace();}//try cacha ako ce se desit exception za crashat appu
              // With volt at 0, no LEDs are drawn in either column.
              if (volt != 0) {				
				// Each ledica value draws exactly that many bitmaps, counting up from z1. Rows 1
				// to 5 are green, 6 to 10 yellow, 11 to 12 orange and 13 to 15 red. Values of 15
				// or more draw all fifteen, and values of 0 or below draw none.
				if (ledica == 1) {canvas.drawBitmap(zelena1, LedX, z1, null);}
				
				if (ledica == 2) {canvas.drawBitmap(zelena1, LedX, z1, null);
				canvas.drawBitmap(zelena1, LedX, z2, null);}
				
				if (ledica == 3) {canvas.drawBitmap(zelena1, LedX, z1, null);
				canvas.drawBitmap(zelena1, LedX, z2, null);
				canvas.drawBitmap(zelena1, LedX, z3, null);}
				
				if (ledica == 4) {canvas.drawBitmap(zelena1, LedX, z1, null);
				canvas.drawBitmap(zelena1, LedX, z2, null);
				canvas.drawBitmap(zelena1, LedX, z3, null);
				canvas.drawBitmap(zelena1, LedX, z4, null);}
				
				if (ledica == 5) {canvas.drawBitmap(zelena1, LedX, z1, null);
				canvas.drawBitmap(zelena1, LedX, z2, null);
				canvas.drawBitmap(zelena1, LedX, z3, null);
				canvas.drawBitmap(zelena1, LedX, z4, null);
				canvas.drawBitmap(zelena1, LedX, z5, null);}
				
				if (ledica == 6) {canvas.drawBitmap(zelena1, LedX, z1, null);
				canvas.drawBitmap(zelena1, LedX, z2, null);
				canvas.drawBitmap(zelena1, LedX, z3, null);
				canvas.drawBitmap(zelena1, LedX, z4, null);
				canvas.drawBitmap(zelena1, LedX, z5, null);
				canvas.drawBitmap(zuta1, LedX, zu1, null);}
				
				if (ledica == 7) {canvas.drawBitmap(zelena1, LedX, z1, null);
				canvas.drawBitmap(zelena1, LedX, z2, null);
				canvas.drawBitmap(zelena1, LedX, z3, null);
				canvas.drawBitmap(zelena1, LedX, z4, null);
				canvas.drawBitmap(zelena1, LedX, z5, null); 
				canvas.drawBitmap(zuta1, LedX, zu1, null);
				canvas.drawBitmap(zuta1, LedX, zu2, null);}
				
				if (ledica == 8) {canvas.drawBitmap(zelena1, LedX, z1, null);
				canvas.drawBitmap(zelena1, LedX, z2, null);
				canvas.drawBitmap(zelena1, LedX, z3, null);
				canvas.drawBitmap(zelena1, LedX, z4, null);
				canvas.drawBitmap(zelena1, LedX, z5, null); 
				canvas.drawBitmap(zuta1, LedX, zu1, null);
				canvas.drawBitmap(zuta1, LedX, zu2, null);
				canvas.drawBitmap(zuta1, LedX, zu3, null);}
				
				if (ledica == 9) {canvas.drawBitmap(zelena1, LedX, z1, null);
				canvas.drawBitmap(zelena1, LedX, z2, null);
				canvas.drawBitmap(zelena1, LedX, z3, null);
				canvas.drawBitmap(zelena1, LedX, z4, null);
				canvas.drawBitmap(zelena1, LedX, z5, null); 
				canvas.drawBitmap(zuta1, LedX, zu1, null);
				canvas.drawBitmap(zuta1, LedX, zu2, null);
				canvas.drawBitmap(zuta1, LedX, zu3, null);
				canvas.drawBitmap(zuta1, LedX, zu4, null);}
				
				if (ledica == 10) {canvas.drawBitmap(zelena1, LedX, z1, null);
				canvas.drawBitmap(zelena1, LedX, z2, null);
				canvas.drawBitmap(zelena1, LedX, z3, null);
				canvas.drawBitmap(zelena1, LedX, z4, null);
				canvas.drawBitmap(zelena1, LedX, z5, null); 
				canvas.drawBitmap(zuta1, LedX, zu1, null);
				canvas.drawBitmap(zuta1, LedX, zu2, null);
				canvas.drawBitmap(zuta1, LedX, zu3, null);
				canvas.drawBitmap(zuta1, LedX, zu4, null);
				canvas.drawBitmap(zuta1, LedX, zu5, null);}
				
				if (ledica == 11) {canvas.drawBitmap(zelena1, LedX, z1, null);
				canvas.drawBitmap(zelena1, LedX, z2, null);
				canvas.drawBitmap(zelena1, LedX, z3, null);
				canvas.drawBitmap(zelena1, LedX, z4, null);
				canvas.drawBitmap(zelena1, LedX, z5, null); 
				canvas.drawBitmap(zuta1, LedX, zu1, null);
				canvas.drawBitmap(zuta1, LedX, zu2, null);
				canvas.drawBitmap(zuta1, LedX, zu3, null);
				canvas.drawBitmap(zuta1, LedX, zu4, null);
				canvas.drawBitmap(zuta1, LedX, zu5, null);
				canvas.drawBitmap(naran1, LedX, n1, null);}
				
				if (ledica == 12) {canvas.drawBitmap(zelena1, LedX, z1, null);
				canvas.drawBitmap(zelena1, LedX, z2, null);
				canvas.drawBitmap(zelena1, LedX, z3, null);
				canvas.drawBitmap(zelena1, LedX, z4, null);
				canvas.drawBitmap(zelena1, LedX, z5, null); 
				canvas.drawBitmap(zuta1, LedX, zu1, null);
				canvas.drawBitmap(zuta1, LedX, zu2, null);
				canvas.drawBitmap(zuta1, LedX, zu3, null);
				canvas.drawBitmap(zuta1, LedX, zu4, null);
				canvas.drawBitmap(zuta1, LedX, zu5, null);
				canvas.drawBitmap(naran1, LedX, n1, null);
				canvas.drawBitmap(naran1, LedX, n2, null);}
				
				if (ledica == 13) {canvas.drawBitmap(zelena1, LedX, z1, null);
				canvas.drawBitmap(zelena1, LedX, z2, null);
				canvas.drawBitmap(zelena1, LedX, z3, null);
				canvas.drawBitmap(zelena1, LedX, z4, null);
				canvas.drawBitmap(zelena1, LedX, z5, null); 
				canvas.drawBitmap(zuta1, LedX, zu1, null);
				canvas.drawBitmap(zuta1, LedX, zu2, null);
				canvas.drawBitmap(zuta1, LedX, zu3, null);
				canvas.drawBitmap(zuta1, LedX, zu4, null);
				canvas.drawBitmap(zuta1, LedX, zu5, null);
				canvas.drawBitmap(naran1, LedX, n1, null);
				canvas.drawBitmap(naran1, LedX, n2, null);
				canvas.drawBitmap(crvena1, LedX, c1, null);}
				
				if (ledica == 14) {canvas.drawBitmap(zelena1, LedX, z1, null);
				canvas.drawBitmap(zelena1, LedX, z2, null);
				canvas.drawBitmap(zelena1, LedX, z3, null);
				canvas.drawBitmap(zelena1, LedX, z4, null);
				canvas.drawBitmap(zelena1, LedX, z5, null); 
				canvas.drawBitmap(zuta1, LedX, zu1, null);
				canvas.drawBitmap(zuta1, LedX, zu2, null);
				canvas.drawBitmap(zuta1, LedX, zu3, null);
				canvas.drawBitmap(zuta1, LedX, zu4, null);
				canvas.drawBitmap(zuta1, LedX, zu5, null);
				canvas.drawBitmap(naran1, LedX, n1, null);
				canvas.drawBitmap(naran1, LedX, n2, null);
				canvas.drawBitmap(crvena1, LedX, c1, null);
				canvas.drawBitmap(crvena1, LedX, c2, null);}
				
				if (ledica >= 15) {canvas.drawBitmap(zelena1, LedX, z1, null);
				canvas.drawBitmap(zelena1, LedX, z2, null);
				canvas.drawBitmap(zelena1, LedX, z3, null);
				canvas.drawBitmap(zelena1, LedX, z4, null);
				canvas.drawBitmap(zelena1, LedX, z5, null); 
				canvas.drawBitmap(zuta1, LedX, zu1, null);
				canvas.drawBitmap(zuta1, LedX, zu2, null);
				canvas.drawBitmap(zuta1, LedX, zu3, null);
				canvas.drawBitmap(zuta1, LedX, zu4, null);
				canvas.drawBitmap(zuta1, LedX, zu5, null);
				canvas.drawBitmap(naran1, LedX, n1, null);
				canvas.drawBitmap(naran1, LedX, n2, null);
				canvas.drawBitmap(crvena1, LedX, c1, null);
				canvas.drawBitmap(crvena1, LedX, c2, null);
				canvas.drawBitmap(crvena1, LedX, c3, null);}
				
				////////desni
				if (ledica2 == 1) {canvas.drawBitmap(zelena1, LedXD, z1, null);}
				
				if (ledica2 == 2) {canvas.drawBitmap(zelena1, LedXD, z1, null);
				canvas.drawBitmap(zelena1, LedXD, z2, null);}
				
				if (ledica2 == 3) {canvas.drawBitmap(zelena1, LedXD, z1, null);
				canvas.drawBitmap(zelena1, LedXD, z2, null);
				canvas.drawBitmap(zelena1, LedXD, z3, null);}
				
				if (ledica2 == 4) {canvas.drawBitmap(zelena1, LedXD, z1, null);
				canvas.drawBitmap(zelena1, LedXD, z2, null);
				canvas.drawBitmap(zelena1, LedXD, z3, null);
				canvas.drawBitmap(zelena1, LedXD, z4, null);}
				
				if (ledica2 == 5) {canvas.drawBitmap(zelena1, LedXD, z1, null);
				canvas.drawBitmap(zelena1, LedXD, z2, null);
				canvas.drawBitmap(zelena1, LedXD, z3, null);
				canvas.drawBitmap(zelena1, LedXD, z4, null);
				canvas.drawBitmap(zelena1, LedXD, z5, null);}
				
				if (ledica2 == 6) {canvas.drawBitmap(zelena1, LedXD, z1, null);
				canvas.drawBitmap(zelena1, LedXD, z2, null);
				canvas.drawBitmap(zelena1, LedXD, z3, null);
				canvas.drawBitmap(zelena1, LedXD, z4, null);
				canvas.drawBitmap(zelena1, LedXD, z5, null);
				canvas.drawBitmap(zuta1, LedXD, zu1, null);}
				
				if (ledica2 == 7) {canvas.drawBitmap(zelena1, LedXD, z1, null);
				canvas.drawBitmap(zelena1, LedXD, z2, null);
				canvas.drawBitmap(zelena1, LedXD, z3, null);
				canvas.drawBitmap(zelena1, LedXD, z4, null);
				canvas.drawBitmap(zelena1, LedXD, z5, null); 
				canvas.drawBitmap(zuta1, LedXD, zu1, null);
				canvas.drawBitmap(zuta1, LedXD, zu2, null);}
				
				if (ledica2 == 8) {canvas.drawBitmap(zelena1, LedXD, z1, null);
				canvas.drawBitmap(zelena1, LedXD, z2, null);
				canvas.drawBitmap(zelena1, LedXD, z3, null);
				canvas.drawBitmap(zelena1, LedXD, z4, null);
				canvas.drawBitmap(zelena1, LedXD, z5, null); 
				canvas.drawBitmap(zuta1, LedXD, zu1, null);
				canvas.drawBitmap(zuta1, LedXD, zu2, null);
				canvas.drawBitmap(zuta1, LedXD, zu3, null);}
				
				if (ledica2 == 9) {canvas.drawBitmap(zelena1, LedXD, z1, null);
				canvas.drawBitmap(zelena1, LedXD, z2, null);
				canvas.drawBitmap(zelena1, LedXD, z3, null);
				canvas.drawBitmap(zelena1, LedXD, z4, null);
				canvas.drawBitmap(zelena1, LedXD, z5, null); 
				canvas.drawBitmap(zuta1, LedXD, zu1, null);
				canvas.drawBitmap(zuta1, LedXD, zu2, null);
				canvas.drawBitmap(zuta1, LedXD, zu3, null);
				canvas.drawBitmap(zuta1, LedXD, zu4, null);}
				
				if (ledica2 == 10) {canvas.drawBitmap(zelena1, LedXD, z1, null);
				canvas.drawBitmap(zelena1, LedXD, z2, null);
				canvas.drawBitmap(zelena1, LedXD, z3, null);
				canvas.drawBitmap(zelena1, LedXD, z4, null);
				canvas.drawBitmap(zelena1, LedXD, z5, null); 
				canvas.drawBitmap(zuta1, LedXD, zu1, null);
				canvas.drawBitmap(zuta1, LedXD, zu2, null);
				canvas.drawBitmap(zuta1, LedXD, zu3, null);
				canvas.drawBitmap(zuta1, LedXD, zu4, null);
				canvas.drawBitmap(zuta1, LedXD, zu5, null);}
				
				if (ledica2 == 11) {canvas.drawBitmap(zelena1, LedXD, z1, null);
				canvas.drawBitmap(zelena1, LedXD, z2, null);
				canvas.drawBitmap(zelena1, LedXD, z3, null);
				canvas.drawBitmap(zelena1, LedXD, z4, null);
				canvas.drawBitmap(zelena1, LedXD, z5, null); 
				canvas.drawBitmap(zuta1, LedXD, zu1, null);
				canvas.drawBitmap(zuta1, LedXD, zu2, null);
				canvas.drawBitmap(zuta1, LedXD, zu3, null);
				canvas.drawBitmap(zuta1, LedXD, zu4, null);
				canvas.drawBitmap(zuta1, LedXD, zu5, null);
				canvas.drawBitmap(naran1, LedXD, n1, null);}
				
				if (ledica2 == 12) {canvas.drawBitmap(zelena1, LedXD, z1, null);
				canvas.drawBitmap(zelena1, LedXD, z2, null);
				canvas.drawBitmap(zelena1, LedXD, z3, null);
				canvas.drawBitmap(zelena1, LedXD, z4, null);
				canvas.drawBitmap(zelena1, LedXD, z5, null); 
				canvas.drawBitmap(zuta1, LedXD, zu1, null);
				canvas.drawBitmap(zuta1, LedXD, zu2, null);
				canvas.drawBitmap(zuta1, LedXD, zu3, null);
				canvas.drawBitmap(zuta1, LedXD, zu4, null);
				canvas.drawBitmap(zuta1, LedXD, zu5, null);
				canvas.drawBitmap(naran1, LedXD, n1, null);
				canvas.drawBitmap(naran1, LedXD, n2, null);}
				
				if (ledica2 == 13) {canvas.drawBitmap(zelena1, LedXD, z1, null);
				canvas.drawBitmap(zelena1, LedXD, z2, null);
				canvas.drawBitmap(zelena1, LedXD, z3, null);
				canvas.drawBitmap(zelena1, LedXD, z4, null);
				canvas.drawBitmap(zelena1, LedXD, z5, null); 
				canvas.drawBitmap(zuta1, LedXD, zu1, null);
				canvas.drawBitmap(zuta1, LedXD, zu2, null);
				canvas.drawBitmap(zuta1, LedXD, zu3, null);
				canvas.drawBitmap(zuta1, LedXD, zu4, null);
				canvas.drawBitmap(zuta1, LedXD, zu5, null);
				canvas.drawBitmap(naran1, LedXD, n1, null);
				canvas.drawBitmap(naran1, LedXD, n2, null);
				canvas.drawBitmap(crvena1, LedXD, c1, null);}
				
				if (ledica2 == 14) {canvas.drawBitmap(zelena1, LedXD, z1, null);
				canvas.drawBitmap(zelena1, LedXD, z2, null);
				canvas.drawBitmap(zelena1, LedXD, z3, null);
				canvas.drawBitmap(zelena1, LedXD, z4, null);
				canvas.drawBitmap(zelena1, LedXD, z5, null); 
				canvas.drawBitmap(zuta1, LedXD, zu1, null);
				canvas.drawBitmap(zuta1, LedXD, zu2, null);
				canvas.drawBitmap(zuta1, LedXD, zu3, null);
				canvas.drawBitmap(zuta1, LedXD, zu4, null);
				canvas.drawBitmap(zuta1, LedXD, zu5, null);
				canvas.drawBitmap(naran1, LedXD, n1, null);
				canvas.drawBitmap(naran1, LedXD, n2, null);
				canvas.drawBitmap(crvena1, LedXD, c1, null);
				canvas.drawBitmap(crvena1, LedXD, c2, null);}
				
				if (ledica2 >= 15) {canvas.drawBitmap(zelena1, LedXD, z1, null);
				canvas.drawBitmap(zelena1, LedXD, z2, null);
				canvas.drawBitmap(zelena1, LedXD, z3, null);
				canvas.drawBitmap(zelena1, LedXD, z4, null);
				canvas.drawBitmap(zelena1, LedXD, z5, null); 
				canvas.drawBitmap(zuta1, LedXD, zu1, null);
				canvas.drawBitmap(zuta1, LedXD, zu2, null);
				canvas.drawBitmap(zuta1, LedXD, zu3, null);
				canvas.drawBitmap(zuta1, LedXD, zu4, null);
				canvas.drawBitmap(zuta1, LedXD, zu5, null);
				canvas.drawBitmap(naran1, LedXD, n1, null);
				canvas.drawBitmap(naran1, LedXD, n2, null);
				canvas.drawBitmap(crvena1, LedXD, c1, null);
				canvas.drawBitmap(crvena1, LedXD, c2, null);
				canvas.drawBitmap(crvena1, LedXD, c3, null);}
				
			}//volt !=0
              // The slider position maps back to a volume level: y is cast to int first, then
              // integer-divided by stepHeight, and the result is subtracted from maxVolume. With
              // maxVolume 15 and stepHeight 34, y = 5 gives 15 - 0 = 15, and y = 272 gives 15 - 8 = 7.
              trenutni = (int) y/stepHeight; 
              trenutni = maxVolume - trenutni;
              // Redraws driven only by the LED loop leave the system volume alone. The flag 0 asks
              // the AudioManager for no volume UI or sound.
              if (Minjoj) {  
            	audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, trenutni, 0); //promjeni usrdo glasnoce
              	stanje(trenutni);
              }
	      // Each frame with sound schedules the next one, so the LEDs animate continuously. The
	      // loop stops on a frame where updateWave leaves volt at 0.
	      if (volt!=0) {invalidate();}
	      } //OnDraw Kraj
	      
	  	 @Override
	  	public boolean onTouchEvent(MotionEvent event) {
	  		if(event.getAction() == MotionEvent.ACTION_UP){
	  			new Handler().postDelayed(new Runnable() {
	  			    @Override  
	  			    public void run() {
	  			    	Minjoj =false; 
	  			    	if (isMyServiceRunning()) { MusicVolumeEQ.trenutnizvuk=trenutni; }
	  			    	
	  			    } 
	  			    }, 500); //raditi to tek nakon pola sekunde
	  						    	
		    	// checkboxPref defaults to true, which suppresses the click, so by default no
		    	// sound plays.
		    	Boolean Skidni = PreferenceManager.getDefaultSharedPreferences(getBaseContext()).getBoolean("checkboxPref", true);
		    	if (!Skidni) {	sviroj();
		    	}
		    	AutoStart();
		    }
	  		return gestures.onTouchEvent(event);
	      }	      
	   }
		 /**
		  * Creates a new player for each click and releases it when playback completes. Any
		  * exception is swallowed; this includes MediaPlayer.create returning null when the
		  * resource cannot be prepared.
		  */
		 void sviroj(){
		 MediaPlayer Klik = null;
		 try{
			 Klik = MediaPlayer.create(slider.this, R.raw.sound);
			 Klik.start();
			 // The player is released once the click has played.
			 Klik.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				 public void onCompletion(MediaPlayer mp) { mp.release(); }
			 }); }catch(Exception e){}}
		 
	   /**
	    * Computes the averaged left and right amplitudes and the LED counts. It depends on
	    * trenutni from the previous onDraw, because onDraw calls it before recomputing the volume.
	    */
	   void updateWave() throws Exception {
			 ledPozicija = maxVolume - trenutni; //sama visina led-a
			 uspori =volt;
			 int i = 0;
			 if (mAudioCapture != null) {
		    	// The left half and right half of the returned array are averaged separately.
		    	mVizData = mAudioCapture.getFormattedData(512,1);
		    	len = mVizData.length;//velicina signala
		    		volt = 0; volt2 = 0; //desni i lijevi
		    		if (len > 0) {
		    			i = 0;
		    			int LeftV = len / 2;
		    			while (i < LeftV) {
		    				int tempBuff = mVizData[i];
		    				int tempBuff2 = mVizData[i+LeftV];
		    				if (tempBuff < 0) tempBuff = -tempBuff;
		    				if (tempBuff2 < 0) tempBuff2 = -tempBuff2;
		    				volt = volt + tempBuff; //privremeno stavi u volt TempBuff data
		    				volt2 = volt2 + tempBuff2; //isto i za desni
		    				i++;
		    			}
		    			// Doubling and then dividing by the full length gives the mean over one
		    			// half. With len 1024 and a left sum of 512000, volt is 1024000/1024 =
		    			// 1000.
		    			volt = (volt * 2) / len;
		    			volt2 = (volt2 * 2) / len;
		    		}
		    		// When the level falls below the previous frame's level, 1000 is added to both
		    		// channels so the LEDs drop more slowly. If that turns volt into exactly 1000,
		    		// the raw level was 0, so both are reset to 0 to let silence end the redraw
		    		// loop.
		    		if (uspori > volt) {
		    		volt = volt+1000;
			    	volt2 = volt2+1000;
		    			if (volt == 1000) {volt = 0; volt2=0;} 
		    		}
		    		ledica = 0; ledica2 = 0;	 
		    }if (volt <=0) {//otkrili smo da je dosao do '0'
		    	Arrays.fill(mVizData, 0);
		    	len=0; //punimo mVizData sa nulama
		    }
		    
			 //vrijednost glasnoce mnozimo sa max volume - max volume je broj led-ica
			 ledica= volt * maxVolume / 30000 - (ledPozicija/2);
			 // ledica2 follows the formula above, which scales the level by maxVolume/30000 and
			 // subtracts half the distance from full volume. With volt 12000 and max 15 that is 6.
			 // At volume 11, ledPozicija is 4, so 6 - 2 = 4 LEDs. Negative results light nothing.
			 ledica2 = volt2 * maxVolume / 30000 - (ledPozicija/2);
		 } 
	   
}
