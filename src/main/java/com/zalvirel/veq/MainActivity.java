/*
 * A volume screen in which a draggable knob on a custom view sets the music stream volume, while
 * two columns of LED bitmaps show the level of audio read from AudioCapture. Touches pass through
 * a GestureDetector into the knob's translate matrix. Each onDraw clamps that matrix, reads the
 * capture through updateWave and draws the LEDs; while a touch flag is set, it also turns the
 * knob's offset into a volume and writes it to AudioManager. The activity starts, feeds and stops
 * the MusicVolumeEQ service through intents and that service's static fields trenutnizvuk and
 * ChangeVolume, and AutoStart uses the Vidise and checkboxAuto flags to decide which of these to
 * do. AudioCapture lives from onStart to onStop, and the preference listener lives from onCreate
 * to onDestroy.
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
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.startapp.android.publish.StartAppAd;
import com.startapp.android.publish.splash.SplashConfig;

public class MainActivity extends Activity implements View.OnClickListener, View.OnLongClickListener, SharedPreferences.OnSharedPreferenceChangeListener  {

	/**
	 * Assigned again in onCreate, AutoStart and the PlayAreaView constructor, each time from the
	 * same system service.
	 */
	AudioManager audioManager;

	private StartAppAd startAppAd = new StartAppAd(this); 
	/**
	 * Created in onStart and released and set to null in onStop; updateWave reads it only while it
	 * is non-null.
	 */
	private AudioCapture mAudioCapture;


	/**
	 * The knob's vertical translation, read from the matrix in each onDraw and clamped there
	 * before it is turned into a volume.
	 */
	private float sliderY;
	/**
	 * Read once in the PlayAreaView constructor. It is the divisor for stepHeight and the scale
	 * factor for the LED levels in updateWave.
	 */
	private int maxVolume;
	public static boolean Prikozi = false;
	public static Boolean BESPLATNO = false;
	/**
	 * Read from preferences in onCreate and again on every preference change, with true as the
	 * default; AutoStart returns early when it is false.
	 */
	private boolean checkboxAuto;
	/**
	 * Set by onDown and onScroll and cleared 500 ms after a finger lift; onDraw writes the volume
	 * to the stream only while it is true.
	 */
	private boolean Minjoj = false;


	/**
	 * The previous frame's volt, saved at the start of updateWave so that the new average can be
	 * compared with it.
	 */
	private int uspori;
	/**
	 * Mean absolute sample value of the first half of the capture frame; volt2 below holds the
	 * same for the second half. A non-zero volt keeps onDraw invalidating itself.
	 */
	private int volt;
	/**
	 * Number of lit LEDs in the left column at LedX; ledica2 does the same for the right column at
	 * LedXD. Values of 0 or below light none, and 15 or more light all of them.
	 */
	private int ledica;
	/**
	 * True from onResume until onPause or onDestroy. AutoStart reads it to tell whether the screen
	 * is showing.
	 */
	private boolean Vidise = false;
	private int volt2;
	private int ledica2;
	/**
	 * Knob geometry in pixels, converted from dp in the PlayAreaView constructor: PozKlizX is the
	 * knob's x, KlizX and KlizY are its scaled width and height, and VisinaY is the lowest offset
	 * the knob may reach.
	 */
	private int PozKlizX;
	private int KlizX;
	private int KlizY;
	private int VisinaY;
	/**
	 * Track travel in dp, split into maxVolume steps to give stepHeight. At density 2.0 with
	 * maxVolume 15: 261.5 / 15 = 17.43 dp, which is 34.87 px, cast to 34.
	 */
	private float Ydip = 261.5f;
	private int stepHeight;
	/**
	 * The volume derived from the knob in the latest onDraw. It is copied to the service's
	 * trenutnizvuk after a finger lift.
	 */
	private int trenutni;
	private int trenutni2;
	/**
	 * How many steps the knob sits below the top, set at the start of updateWave. The LED count is
	 * reduced by half of this value.
	 */
	private int ledPozicija;
	// Pocetne Led pozicije 
	private int len = 0;
	/**
	 * Fifteen LED rows, 19 dp apart, from 296 dp at the bottom up to 30 dp: five green, five
	 * yellow, two orange and three red. LedX and LedXD are the x positions of the two columns.
	 */
	private int greenLedY1;
	private int greenLedY2;
	private int greenLedY3;
	private int greenLedY4;
	private int greenLedY5;
	private int yellowLedY1;
	private int yellowLedY2;
	private int yellowLedY3;
	private int yellowLedY4;
	private int yellowLedY5;
	private int orangeLedY1;
	private int orangeLedY2;
	private int redLedY1;
	private int redLedY2;
	private int redLedY3;
	private int LedX;
	private int LedXD;

	/**
	 * LED images for each colour, decoded in the PlayAreaView constructor and drawn unscaled.
	 */
	private Bitmap zelena1;
	private Bitmap zuta1;
	private Bitmap naran1;
	private Bitmap crvena1;

	protected short[] mAudioData = new short[1024];
	/**
	 * Replaced by the array returned from AudioCapture on each updateWave, and zero-filled when
	 * the level drops to 0.
	 */
	private int[] mVizData = new int[1024];
	/**
	 * Registered once in onCreate and unregistered in onDestroy; the null check keeps the listener
	 * from being added twice.
	 */
	private SharedPreferences prefsEQ = null;
	/**
	 * Scratch array for the nine matrix entries that onDraw reads and writes back when it clamps
	 * the knob.
	 */
	float [] values = new float [9];

	/**
	 * Builds the screen in order: layout, ads, button listeners, the sized graphics holder with
	 * its PlayAreaView, the entry animation, then the service volume seed and the preference
	 * listener.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		
		// Sets up the ad library and shows a slider ad, then a splash screen built from the
		// launcher icon and app name.
		StartAppAd.init(this, "YOUR_DEVELOPER_ID", "YOUR_APP_ID"); // Your Developer Id and App Id
		StartAppAd.showSlider(this); // show slider ad

		// show splash ad
		StartAppAd.showSplash(this, savedInstanceState,
				new SplashConfig()
				.setTheme(SplashConfig.Theme.SKY )
				.setLogo(R.drawable.ic_launcher)
				.setAppName("Music EQ")	        
				);



		// Tapping btn opens EQ, tapping Close1 closes this screen, and a long press on Close1 also
		// stops the service.
		findViewById(R.id.btn).setOnClickListener(this); 
		View btn = findViewById(R.id.Close1); btn.setOnClickListener(this); 
		btn.setOnLongClickListener(this);

		FrameLayout content = (FrameLayout)findViewById(R.id.graphics_holder);
		PlayAreaView drawingView = new PlayAreaView(this);
		// The holder's size is fixed in dp, the same unit as every knob and LED coordinate, so the
		// drawing keeps its layout across screen densities.
		content.getLayoutParams().height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 346.7F, getResources().getDisplayMetrics());
		content.getLayoutParams().width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 266.7F, getResources().getDisplayMetrics());
		content.addView(drawingView);
		// Slide-in animation for the graphics holder on entry; the reset and clearAnimation calls
		// let it restart from its first frame.
		Animation animacija = AnimationUtils.loadAnimation(this, R.anim.livo);
		animacija.reset();
		content.clearAnimation();
		content.startAnimation(animacija);

		Start.BESPLATNO.booleanValue();

		// When the service is already running, its static trenutnizvuk is seeded with the current
		// music volume.
		if (isMyServiceRunning()){
			audioManager = ( AudioManager )getSystemService( Context.AUDIO_SERVICE );
			MusicVolumeEQ.trenutnizvuk = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		}

		if (prefsEQ == null) {
			prefsEQ = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
			prefsEQ.registerOnSharedPreferenceChangeListener(this);
		}

		// An unset checkboxAuto counts as true.
		SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
				checkboxAuto = sharedPrefs.getBoolean("checkboxAuto", true);


	}
	/**
	 * With the service stopped and the screen visible, the service is always started. In every
	 * other case it returns when checkboxAuto is false. If the music volume is 0, it sends STOP
	 * only when the service runs and the screen is visible, then returns. Otherwise it starts the
	 * service. Example: running, visible, auto on and volume 5 gives a second startService to the
	 * running service.
	 */
	private void AutoStart(){
		if (isMyServiceRunning() || !Vidise){
			if (!checkboxAuto){
				return;}
			audioManager = ( AudioManager )getSystemService( Context.AUDIO_SERVICE );
			if (audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) == 0) {
				if (isMyServiceRunning() && Vidise){ 
					Intent stop = new Intent(MainActivity.this, MusicVolumeEQ.class);
					stop.putExtra("STOP", true);
					startService(stop);	
				}
				return;
			}
		}		
		startService(new Intent(MainActivity.this, MusicVolumeEQ.class));
	}

	/**
	 * Scans every running service for this class name, so the string must match the service's
	 * fully qualified name. Each call queries the system again.
	 */
	private boolean isMyServiceRunning() { 
		ActivityManager manager = (ActivityManager) getSystemService(ACTIVITY_SERVICE); for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) { 
			if ("com.zalvirel.veq.MusicVolumeEQ".equals(service.service.getClassName())) { return true; } } return false; }

	public boolean onLevelChange(int newVal){return false;}

	/**
	 * Shows the level as current over maximum, for example "5/15".
	 */
	private void stanje(int st){
		TextView t = (TextView) findViewById(R.id.label1);
		t.setText(String.valueOf(st)+"/"+String.valueOf(maxVolume));
	}
	public void Reklama(){
		Prikozi = false;
	}

	/**
	 * Starts the animacija3 animation on the graphics holder and then finishes the activity;
	 * animacijalivo below does the same with animacija2.
	 */
	void animacijadesno(){
		FrameLayout content = (FrameLayout)findViewById(R.id.graphics_holder); 
		Animation animacija = AnimationUtils.loadAnimation(this, R.anim.animacija3);
		animacija.reset();
		content.clearAnimation();
		content.startAnimation(animacija);
		finish();

	}
	void animacijalivo(){
		FrameLayout content = (FrameLayout)findViewById(R.id.graphics_holder); 
		Animation animacija = AnimationUtils.loadAnimation(this, R.anim.animacija2);
		animacija.reset();
		content.clearAnimation();
		content.startAnimation(animacija);
		finish();

	}
	/**
	 * Custom view that holds the knob and the LED columns. Its translate matrix is the only record
	 * of the knob's position, and the volume comes from that matrix's y translation.
	 */
	private class PlayAreaView extends View  {
		/**
		 * Only the y translation changes after construction, because onMove applies just dy.
		 */
		private Matrix translate;
		private Bitmap knobTemp;
		private GestureDetector gestures;
		private Bitmap knob;					

		public PlayAreaView(Context context) {
			super(context);

			/* Get Music Stream Max and  Current Volume */
			audioManager = ( AudioManager )getSystemService( Context.AUDIO_SERVICE );
			maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
			System.out.println("maxVolume  in Miainac class:---"+maxVolume);
			int curVolume = audioManager.
					getStreamVolume(AudioManager.STREAM_MUSIC);

			// Pixels per volume step. At density 2.0 with maxVolume 15 this is (int) 34.87 = 34.
			stepHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, Ydip/maxVolume, getResources().getDisplayMetrics());
			PozKlizX = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 174F, getResources().getDisplayMetrics());
			KlizX = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 54F, getResources().getDisplayMetrics());
			KlizY = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 82.7F, getResources().getDisplayMetrics());
			VisinaY = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 265F, getResources().getDisplayMetrics());

			// Row heights converted from dp to pixels for the current screen; the casts drop the
			// fractions.
			greenLedY1 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 296F, getResources().getDisplayMetrics());
			greenLedY2 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 277F, getResources().getDisplayMetrics());
			greenLedY3 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 258F, getResources().getDisplayMetrics());
			greenLedY4 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 239F, getResources().getDisplayMetrics());
			greenLedY5 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 220F, getResources().getDisplayMetrics());
			yellowLedY1 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 201F, getResources().getDisplayMetrics());
			yellowLedY2 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 182F, getResources().getDisplayMetrics());
			yellowLedY3 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 163F, getResources().getDisplayMetrics());
			yellowLedY4 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 144F, getResources().getDisplayMetrics());
			yellowLedY5 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 125F, getResources().getDisplayMetrics());
			orangeLedY1 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 106F, getResources().getDisplayMetrics());
			orangeLedY2 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 87F, getResources().getDisplayMetrics());
			redLedY1 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 68F, getResources().getDisplayMetrics());
			redLedY2 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 49F, getResources().getDisplayMetrics());
			redLedY3 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30F, getResources().getDisplayMetrics());
			LedX = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 44F, getResources().getDisplayMetrics());
			LedXD = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 70F, getResources().getDisplayMetrics());


			// The label and the knob both start at the current stream volume.
			stanje(curVolume);
			// The knob's starting offset from the top, with the top meaning full volume. With max
			// 15, current 5 and stepHeight 34: (15 - 5) * 34 = 340 px.
			trenutni2 = (maxVolume - curVolume)*stepHeight;
			translate = new Matrix();
			// PozKlizX is used as the horizontal offset of the knob, and trenutni2 as the vertical
			// one.
			translate.postTranslate(PozKlizX, trenutni2);

			// Touches passed on by onTouchEvent reach GestureListener, which moves the knob
			// through onMove.
			gestures = new GestureDetector(MainActivity.this, new GestureListener(this));
			knobTemp = BitmapFactory.decodeResource(getResources(), R.drawable.knob);
			// Scaled to KlizX by KlizY pixels; filtering is on, so the scaled image is smoothed.
			knob =  Bitmap.createScaledBitmap(knobTemp, KlizX, KlizY, true);
			zelena1 =  BitmapFactory.decodeResource(getResources(), R.drawable.zelenam);
			zuta1 =  BitmapFactory.decodeResource(getResources(), R.drawable.zutam);
			naran1 =  BitmapFactory.decodeResource(getResources(), R.drawable.naranm);
			crvena1 =  BitmapFactory.decodeResource(getResources(), R.drawable.crvenam);


			// The headphone hint is shown at most once. It appears only when no wired headset is
			// in and the Slusalice flag in prefsEQOn is unset, and commit writes that flag at
			// once.
			boolean hintShown = getSharedPreferences("prefsEQOn", 0).getBoolean("Slusalice", false);
			if (!audioManager.isWiredHeadsetOn() && !hintShown){
				Toast.makeText(MainActivity.this, getString(R.string.Headphones), Toast.LENGTH_LONG).show();
				SharedPreferences.Editor editor = getSharedPreferences("prefsEQOn", 0).edit();
				editor.putBoolean("Slusalice", true);
				editor.commit();	
			}
		}
		/* Start animation group */
		private long startTime; 
		/**
		 * State for a timed knob move: start and end times in ms, the total deltas, a copy of the
		 * matrix at the start, and the easing curve.
		 */
		private long endTime; 
		private float totalAnimDx; 
		private float totalAnimDy;
		private Matrix animateStart; 
		private Interpolator animateInterpolator;

		/**
		 * Each step restores the start matrix and then applies the eased share of the total move,
		 * so steps do not pile up. With a 300 ms move, 150 ms in gives percentTime 0.5. The step
		 * posts itself again until percentTime reaches 1, and the last step lands at or just past
		 * the end time.
		 */
		private void onAnimateStep()
		{
			long curTime = System.currentTimeMillis(); 
			float percentTime = (float) (curTime - startTime) / (float) (endTime - startTime);
			float percentDistance = animateInterpolator.getInterpolation(percentTime);
			float curDx = percentDistance * totalAnimDx; 
			float curDy = percentDistance * totalAnimDy; 
			translate.set(animateStart);
			onMove(curDx,curDy); 
			if (percentTime < 1.0f){
				post(new Runnable() {
					public void run() { onAnimateStep();	
					} } ); } }


		/**
		 * Copies the current matrix and schedules the first step on the view's UI thread. Only dy
		 * moves the knob, since onMove drops dx.
		 */
		public void onAnimateMove(float dx, float dy, long time) {

			animateStart = new Matrix(translate);
			animateInterpolator = new OvershootInterpolator();
			startTime = System.currentTimeMillis();
			endTime = startTime + time;
			totalAnimDx = dx;
			totalAnimDy = dy;
			post(new Runnable() {
				public void run() { onAnimateStep(); }
			}	);			
		}

		/* Animation group Over */
		@Override
		protected void onDraw(Canvas canvas) {

			//checking boundary position of bitmap in canvas
			translate.getValues(values);
			sliderY = values[Matrix.MTRANS_Y];
			// The knob is clamped to 5..VisinaY px before drawing. The clamped value is what later
			// maps to a volume step, so 5 px gives 5 / stepHeight = 0 steps from the top, which is
			// maxVolume.
			if (sliderY <= 5){
				sliderY = 5;
				values[Matrix.MTRANS_Y] = sliderY;
				translate.setValues(values);
			}

			// Lower bound. At density 2.0, VisinaY is 530 px, so 530 / 34 = 15 steps and the
			// volume is 15 - 15 = 0.
			if (sliderY >= VisinaY){
				sliderY = VisinaY;
				values[Matrix.MTRANS_Y] = sliderY;
				translate.setValues(values);
			}



			canvas.drawBitmap(knob, translate, null);
			// An exception from updateWave is printed and the frame still draws; the LEDs then use
			// whatever values the level fields hold.
			try {updateWave();} catch (Exception e) {e.printStackTrace();}

			// The left column lights its bottom ledica rows in colour order. For example, 7 gives
			// five green and two yellow.
			if (volt != 0){ 

				if (ledica == 1){	
					canvas.drawBitmap(zelena1, LedX, greenLedY1, null);}
				if (ledica == 2){			
					canvas.drawBitmap(zelena1, LedX, greenLedY1, null);
					canvas.drawBitmap(zelena1, LedX, greenLedY2, null);		
				}
				if (ledica == 3){	
					canvas.drawBitmap(zelena1, LedX, greenLedY1, null);		
					canvas.drawBitmap(zelena1, LedX, greenLedY2, null);
					canvas.drawBitmap(zelena1, LedX, greenLedY3, null);
				}
				if (ledica == 4){			
					canvas.drawBitmap(zelena1, LedX, greenLedY1, null);		
					canvas.drawBitmap(zelena1, LedX, greenLedY2, null);
					canvas.drawBitmap(zelena1, LedX, greenLedY3, null);
					canvas.drawBitmap(zelena1, LedX, greenLedY4, null);
				}
				if (ledica == 5){

					canvas.drawBitmap(zelena1, LedX, greenLedY1, null);		
					canvas.drawBitmap(zelena1, LedX, greenLedY2, null);
					canvas.drawBitmap(zelena1, LedX, greenLedY3, null);
					canvas.drawBitmap(zelena1, LedX, greenLedY4, null);
					canvas.drawBitmap(zelena1, LedX, greenLedY5, null);
				}
				if (ledica == 6){
					canvas.drawBitmap(zelena1, LedX, greenLedY1, null);		
					canvas.drawBitmap(zelena1, LedX, greenLedY2, null);
					canvas.drawBitmap(zelena1, LedX, greenLedY3, null);
					canvas.drawBitmap(zelena1, LedX, greenLedY4, null);
					canvas.drawBitmap(zelena1, LedX, greenLedY5, null);
					canvas.drawBitmap(zuta1, LedX, yellowLedY1, null);
				}
				if (ledica == 7){
					canvas.drawBitmap(zelena1, LedX, greenLedY1, null);		
					canvas.drawBitmap(zelena1, LedX, greenLedY2, null);
					canvas.drawBitmap(zelena1, LedX, greenLedY3, null);
					canvas.drawBitmap(zelena1, LedX, greenLedY4, null);
					canvas.drawBitmap(zelena1, LedX, greenLedY5, null);
					canvas.drawBitmap(zuta1, LedX, yellowLedY1, null);
					canvas.drawBitmap(zuta1, LedX, yellowLedY2, null);

				}
				if (ledica == 8){
					canvas.drawBitmap(zelena1, LedX, greenLedY1, null);		
					canvas.drawBitmap(zelena1, LedX, greenLedY2, null);
					canvas.drawBitmap(zelena1, LedX, greenLedY3, null);
					canvas.drawBitmap(zelena1, LedX, greenLedY4, null);
					canvas.drawBitmap(zelena1, LedX, greenLedY5, null);
					canvas.drawBitmap(zuta1, LedX, yellowLedY1, null);
					canvas.drawBitmap(zuta1, LedX, yellowLedY2, null);
					canvas.drawBitmap(zuta1, LedX, yellowLedY3, null);

				}
				if (ledica == 9){

					canvas.drawBitmap(zelena1, LedX, greenLedY1, null);		
					canvas.drawBitmap(zelena1, LedX, greenLedY2, null);
					canvas.drawBitmap(zelena1, LedX, greenLedY3, null);
					canvas.drawBitmap(zelena1, LedX, greenLedY4, null);
					canvas.drawBitmap(zelena1, LedX, greenLedY5, null);
					canvas.drawBitmap(zuta1, LedX, yellowLedY1, null);
					canvas.drawBitmap(zuta1, LedX, yellowLedY2, null);
					canvas.drawBitmap(zuta1, LedX, yellowLedY3, null);
					canvas.drawBitmap(zuta1, LedX, yellowLedY4, null);

				}
				if (ledica == 10){

					canvas.drawBitmap(zelena1, LedX, greenLedY1, null);		
					canvas.drawBitmap(zelena1, LedX, greenLedY2, null);
					canvas.drawBitmap(zelena1, LedX, greenLedY3, null);
					canvas.drawBitmap(zelena1, LedX, greenLedY4, null);
					canvas.drawBitmap(zelena1, LedX, greenLedY5, null);
					canvas.drawBitmap(zuta1, LedX, yellowLedY1, null);
					canvas.drawBitmap(zuta1, LedX, yellowLedY2, null);
					canvas.drawBitmap(zuta1, LedX, yellowLedY3, null);
					canvas.drawBitmap(zuta1, LedX, yellowLedY4, null);
					canvas.drawBitmap(zuta1, LedX, yellowLedY5, null);
				}
				if (ledica == 11){

					canvas.drawBitmap(zelena1, LedX, greenLedY1, null);		
					canvas.drawBitmap(zelena1, LedX, greenLedY2, null);
					canvas.drawBitmap(zelena1, LedX, greenLedY3, null);
					canvas.drawBitmap(zelena1, LedX, greenLedY4, null);
					canvas.drawBitmap(zelena1, LedX, greenLedY5, null);
					canvas.drawBitmap(zuta1, LedX, yellowLedY1, null);
					canvas.drawBitmap(zuta1, LedX, yellowLedY2, null);
					canvas.drawBitmap(zuta1, LedX, yellowLedY3, null);
					canvas.drawBitmap(zuta1, LedX, yellowLedY4, null);
					canvas.drawBitmap(zuta1, LedX, yellowLedY5, null);
					canvas.drawBitmap(naran1, LedX, orangeLedY1, null);

				}	
				if (ledica == 12){

					canvas.drawBitmap(zelena1, LedX, greenLedY1, null);		
					canvas.drawBitmap(zelena1, LedX, greenLedY2, null);
					canvas.drawBitmap(zelena1, LedX, greenLedY3, null);
					canvas.drawBitmap(zelena1, LedX, greenLedY4, null);
					canvas.drawBitmap(zelena1, LedX, greenLedY5, null);
					canvas.drawBitmap(zuta1, LedX, yellowLedY1, null);
					canvas.drawBitmap(zuta1, LedX, yellowLedY2, null);
					canvas.drawBitmap(zuta1, LedX, yellowLedY3, null);
					canvas.drawBitmap(zuta1, LedX, yellowLedY4, null);
					canvas.drawBitmap(zuta1, LedX, yellowLedY5, null);
					canvas.drawBitmap(naran1, LedX, orangeLedY1, null);
					canvas.drawBitmap(naran1, LedX, orangeLedY2, null);
				}	
				if (ledica == 13){

					canvas.drawBitmap(zelena1, LedX, greenLedY1, null);		
					canvas.drawBitmap(zelena1, LedX, greenLedY2, null);
					canvas.drawBitmap(zelena1, LedX, greenLedY3, null);
					canvas.drawBitmap(zelena1, LedX, greenLedY4, null);
					canvas.drawBitmap(zelena1, LedX, greenLedY5, null);
					canvas.drawBitmap(zuta1, LedX, yellowLedY1, null);
					canvas.drawBitmap(zuta1, LedX, yellowLedY2, null);
					canvas.drawBitmap(zuta1, LedX, yellowLedY3, null);
					canvas.drawBitmap(zuta1, LedX, yellowLedY4, null);
					canvas.drawBitmap(zuta1, LedX, yellowLedY5, null);
					canvas.drawBitmap(naran1, LedX, orangeLedY1, null);
					canvas.drawBitmap(naran1, LedX, orangeLedY2, null);
					canvas.drawBitmap(crvena1, LedX, redLedY1, null);
				}	
				if (ledica == 14){

					canvas.drawBitmap(zelena1, LedX, greenLedY1, null);		
					canvas.drawBitmap(zelena1, LedX, greenLedY2, null);
					canvas.drawBitmap(zelena1, LedX, greenLedY3, null);
					canvas.drawBitmap(zelena1, LedX, greenLedY4, null);
					canvas.drawBitmap(zelena1, LedX, greenLedY5, null);
					canvas.drawBitmap(zuta1, LedX, yellowLedY1, null);
					canvas.drawBitmap(zuta1, LedX, yellowLedY2, null);
					canvas.drawBitmap(zuta1, LedX, yellowLedY3, null);
					canvas.drawBitmap(zuta1, LedX, yellowLedY4, null);
					canvas.drawBitmap(zuta1, LedX, yellowLedY5, null);
					canvas.drawBitmap(naran1, LedX, orangeLedY1, null);
					canvas.drawBitmap(naran1, LedX, orangeLedY2, null);
					canvas.drawBitmap(crvena1, LedX, redLedY1, null);
					canvas.drawBitmap(crvena1, LedX, redLedY2, null);
				}	
				if (ledica >= 15){

					canvas.drawBitmap(zelena1, LedX, greenLedY1, null);		
					canvas.drawBitmap(zelena1, LedX, greenLedY2, null);
					canvas.drawBitmap(zelena1, LedX, greenLedY3, null);
					canvas.drawBitmap(zelena1, LedX, greenLedY4, null);
					canvas.drawBitmap(zelena1, LedX, greenLedY5, null);
					canvas.drawBitmap(zuta1, LedX, yellowLedY1, null);
					canvas.drawBitmap(zuta1, LedX, yellowLedY2, null);
					canvas.drawBitmap(zuta1, LedX, yellowLedY3, null);
					canvas.drawBitmap(zuta1, LedX, yellowLedY4, null);
					canvas.drawBitmap(zuta1, LedX, yellowLedY5, null);
					canvas.drawBitmap(naran1, LedX, orangeLedY1, null);
					canvas.drawBitmap(naran1, LedX, orangeLedY2, null);
					canvas.drawBitmap(crvena1, LedX, redLedY1, null);
					canvas.drawBitmap(crvena1, LedX, redLedY2, null);
					canvas.drawBitmap(crvena1, LedX, redLedY3, null);
				}


				// The right column at LedXD follows the same ladder, driven by ledica2.
				if (ledica2 == 1){	
					canvas.drawBitmap(zelena1, LedXD, greenLedY1, null);}
				if (ledica2 == 2){			
					canvas.drawBitmap(zelena1, LedXD, greenLedY1, null);
					canvas.drawBitmap(zelena1, LedXD, greenLedY2, null);		
				}
				if (ledica2 == 3){	
					canvas.drawBitmap(zelena1, LedXD, greenLedY1, null);		
					canvas.drawBitmap(zelena1, LedXD, greenLedY2, null);
					canvas.drawBitmap(zelena1, LedXD, greenLedY3, null);
				}
				if (ledica2 == 4){			
					canvas.drawBitmap(zelena1, LedXD, greenLedY1, null);		
					canvas.drawBitmap(zelena1, LedXD, greenLedY2, null);
					canvas.drawBitmap(zelena1, LedXD, greenLedY3, null);
					canvas.drawBitmap(zelena1, LedXD, greenLedY4, null);
				}
				if (ledica2 == 5){

					canvas.drawBitmap(zelena1, LedXD, greenLedY1, null);		
					canvas.drawBitmap(zelena1, LedXD, greenLedY2, null);
					canvas.drawBitmap(zelena1, LedXD, greenLedY3, null);
					canvas.drawBitmap(zelena1, LedXD, greenLedY4, null);
					canvas.drawBitmap(zelena1, LedXD, greenLedY5, null);
				}
				if (ledica2 == 6){
					canvas.drawBitmap(zelena1, LedXD, greenLedY1, null);		
					canvas.drawBitmap(zelena1, LedXD, greenLedY2, null);
					canvas.drawBitmap(zelena1, LedXD, greenLedY3, null);
					canvas.drawBitmap(zelena1, LedXD, greenLedY4, null);
					canvas.drawBitmap(zelena1, LedXD, greenLedY5, null);
					canvas.drawBitmap(zuta1, LedXD, yellowLedY1, null);
				}
				if (ledica2 == 7){
					canvas.drawBitmap(zelena1, LedXD, greenLedY1, null);		
					canvas.drawBitmap(zelena1, LedXD, greenLedY2, null);
					canvas.drawBitmap(zelena1, LedXD, greenLedY3, null);
					canvas.drawBitmap(zelena1, LedXD, greenLedY4, null);
					canvas.drawBitmap(zelena1, LedXD, greenLedY5, null);
					canvas.drawBitmap(zuta1, LedXD, yellowLedY1, null);
					canvas.drawBitmap(zuta1, LedXD, yellowLedY2, null);

				}
				if (ledica2 == 8){
					canvas.drawBitmap(zelena1, LedXD, greenLedY1, null);		
					canvas.drawBitmap(zelena1, LedXD, greenLedY2, null);
					canvas.drawBitmap(zelena1, LedXD, greenLedY3, null);
					canvas.drawBitmap(zelena1, LedXD, greenLedY4, null);
					canvas.drawBitmap(zelena1, LedXD, greenLedY5, null);
					canvas.drawBitmap(zuta1, LedXD, yellowLedY1, null);
					canvas.drawBitmap(zuta1, LedXD, yellowLedY2, null);
					canvas.drawBitmap(zuta1, LedXD, yellowLedY3, null);

				}
				if (ledica2 == 9){

					canvas.drawBitmap(zelena1, LedXD, greenLedY1, null);		
					canvas.drawBitmap(zelena1, LedXD, greenLedY2, null);
					canvas.drawBitmap(zelena1, LedXD, greenLedY3, null);
					canvas.drawBitmap(zelena1, LedXD, greenLedY4, null);
					canvas.drawBitmap(zelena1, LedXD, greenLedY5, null);
					canvas.drawBitmap(zuta1, LedXD, yellowLedY1, null);
					canvas.drawBitmap(zuta1, LedXD, yellowLedY2, null);
					canvas.drawBitmap(zuta1, LedXD, yellowLedY3, null);
					canvas.drawBitmap(zuta1, LedXD, yellowLedY4, null);

				}
				if (ledica2 == 10){

					canvas.drawBitmap(zelena1, LedXD, greenLedY1, null);		
					canvas.drawBitmap(zelena1, LedXD, greenLedY2, null);
					canvas.drawBitmap(zelena1, LedXD, greenLedY3, null);
					canvas.drawBitmap(zelena1, LedXD, greenLedY4, null);
					canvas.drawBitmap(zelena1, LedXD, greenLedY5, null);
					canvas.drawBitmap(zuta1, LedXD, yellowLedY1, null);
					canvas.drawBitmap(zuta1, LedXD, yellowLedY2, null);
					canvas.drawBitmap(zuta1, LedXD, yellowLedY3, null);
					canvas.drawBitmap(zuta1, LedXD, yellowLedY4, null);
					canvas.drawBitmap(zuta1, LedXD, yellowLedY5, null);
				}
				if (ledica2 == 11){

					canvas.drawBitmap(zelena1, LedXD, greenLedY1, null);		
					canvas.drawBitmap(zelena1, LedXD, greenLedY2, null);
					canvas.drawBitmap(zelena1, LedXD, greenLedY3, null);
					canvas.drawBitmap(zelena1, LedXD, greenLedY4, null);
					canvas.drawBitmap(zelena1, LedXD, greenLedY5, null);
					canvas.drawBitmap(zuta1, LedXD, yellowLedY1, null);
					canvas.drawBitmap(zuta1, LedXD, yellowLedY2, null);
					canvas.drawBitmap(zuta1, LedXD, yellowLedY3, null);
					canvas.drawBitmap(zuta1, LedXD, yellowLedY4, null);
					canvas.drawBitmap(zuta1, LedXD, yellowLedY5, null);
					canvas.drawBitmap(naran1, LedXD, orangeLedY1, null);

				}	
				if (ledica2 == 12){

					canvas.drawBitmap(zelena1, LedXD, greenLedY1, null);		
					canvas.drawBitmap(zelena1, LedXD, greenLedY2, null);
					canvas.drawBitmap(zelena1, LedXD, greenLedY3, null);
					canvas.drawBitmap(zelena1, LedXD, greenLedY4, null);
					canvas.drawBitmap(zelena1, LedXD, greenLedY5, null);
					canvas.drawBitmap(zuta1, LedXD, yellowLedY1, null);
					canvas.drawBitmap(zuta1, LedXD, yellowLedY2, null);
					canvas.drawBitmap(zuta1, LedXD, yellowLedY3, null);
					canvas.drawBitmap(zuta1, LedXD, yellowLedY4, null);
					canvas.drawBitmap(zuta1, LedXD, yellowLedY5, null);
					canvas.drawBitmap(naran1, LedXD, orangeLedY1, null);
					canvas.drawBitmap(naran1, LedXD, orangeLedY2, null);
				}	
				if (ledica2 == 13){

					canvas.drawBitmap(zelena1, LedXD, greenLedY1, null);		
					canvas.drawBitmap(zelena1, LedXD, greenLedY2, null);
					canvas.drawBitmap(zelena1, LedXD, greenLedY3, null);
					canvas.drawBitmap(zelena1, LedXD, greenLedY4, null);
					canvas.drawBitmap(zelena1, LedXD, greenLedY5, null);
					canvas.drawBitmap(zuta1, LedXD, yellowLedY1, null);
					canvas.drawBitmap(zuta1, LedXD, yellowLedY2, null);
					canvas.drawBitmap(zuta1, LedXD, yellowLedY3, null);
					canvas.drawBitmap(zuta1, LedXD, yellowLedY4, null);
					canvas.drawBitmap(zuta1, LedXD, yellowLedY5, null);
					canvas.drawBitmap(naran1, LedXD, orangeLedY1, null);
					canvas.drawBitmap(naran1, LedXD, orangeLedY2, null);
					canvas.drawBitmap(crvena1, LedXD, redLedY1, null);
				}	
				if (ledica2 == 14){

					canvas.drawBitmap(zelena1, LedXD, greenLedY1, null);		
					canvas.drawBitmap(zelena1,LedXD, greenLedY2, null);
					canvas.drawBitmap(zelena1, LedXD, greenLedY3, null);
					canvas.drawBitmap(zelena1, LedXD, greenLedY4, null);
					canvas.drawBitmap(zelena1, LedXD, greenLedY5, null);
					canvas.drawBitmap(zuta1,LedXD, yellowLedY1, null);
					canvas.drawBitmap(zuta1, LedXD, yellowLedY2, null);
					canvas.drawBitmap(zuta1, LedXD, yellowLedY3, null);
					canvas.drawBitmap(zuta1, LedXD, yellowLedY4, null);
					canvas.drawBitmap(zuta1, LedXD, yellowLedY5, null);
					canvas.drawBitmap(naran1, LedXD, orangeLedY1, null);
					canvas.drawBitmap(naran1, LedXD, orangeLedY2, null);
					canvas.drawBitmap(crvena1, LedXD, redLedY1, null);
					canvas.drawBitmap(crvena1, LedXD, redLedY2, null);
				}	
				if (ledica2 >= 15){

					canvas.drawBitmap(zelena1, LedXD, greenLedY1, null);		
					canvas.drawBitmap(zelena1, LedXD, greenLedY2, null);
					canvas.drawBitmap(zelena1, LedXD, greenLedY3, null);
					canvas.drawBitmap(zelena1, LedXD, greenLedY4, null);
					canvas.drawBitmap(zelena1, LedXD, greenLedY5, null);
					canvas.drawBitmap(zuta1, LedXD, yellowLedY1, null);
					canvas.drawBitmap(zuta1, LedXD, yellowLedY2, null);
					canvas.drawBitmap(zuta1, LedXD, yellowLedY3, null);
					canvas.drawBitmap(zuta1, LedXD, yellowLedY4, null);
					canvas.drawBitmap(zuta1, LedXD, yellowLedY5, null);
					canvas.drawBitmap(naran1, LedXD, orangeLedY1, null);
					canvas.drawBitmap(naran1, LedXD, orangeLedY2, null);
					canvas.drawBitmap(crvena1, LedXD, redLedY1, null);
					canvas.drawBitmap(crvena1, LedXD, redLedY2, null);
					canvas.drawBitmap(crvena1, LedXD, redLedY3, null);
				}

			}
			// The cast applies to sliderY before the integer division. With sliderY 340 and stepHeight
			// 34, this gives 10 steps from the top, and the next line turns that into volume 15 -
			// 10 = 5.
			trenutni = (int) sliderY/stepHeight;
			trenutni = maxVolume - trenutni; 
			// The volume and the label change only while Minjoj is set, so redraws caused by audio
			// alone leave the stream volume as it is.
			if (Minjoj) {audioManager.setStreamVolume(
					AudioManager.STREAM_MUSIC, trenutni, 0);
			stanje(trenutni);
			}
			// Each frame with a non-zero level asks for another frame. Once volt is 0, drawing
			// stops until a touch or some other invalidate.
			if (volt != 0){
				invalidate();
			}
		}



		/**
		 * On a finger lift, it schedules the end of the touch, plays a click when checkboxPref is
		 * false, and runs AutoStart. Every event, including the lift, is then passed to the
		 * gesture detector.
		 */
		@Override
		public boolean onTouchEvent(MotionEvent event) {
			if (event.getAction() == MotionEvent.ACTION_UP) {
				// Clearing Minjoj after 500 ms lets frames drawn after the lift, such as the one
				// invalidated by the last scroll, still write the volume. The Handler is made on
				// the UI thread, so the runnable runs there too.
				new Handler().postDelayed(new Runnable() { 
					public void run() { Minjoj = false;
					if (isMyServiceRunning()){
						// The service receives the knob's volume as of the delayed run, not as of
						// the lift.
						MusicVolumeEQ.trenutnizvuk = trenutni;
					}
					} }, 500L);

				SharedPreferences sharedPrefs = PreferenceManager
						.getDefaultSharedPreferences(getBaseContext());
				boolean Zvuk = sharedPrefs.getBoolean(
						"checkboxPref", true);
				if (!Zvuk) {
					sviroj();
				}
				AutoStart();
			}
			return gestures.onTouchEvent(event);
		}	

		/**
		 * dx is ignored, so the knob moves only vertically. onDraw applies the clamping when the
		 * invalidate draws.
		 */
		public void onMove(float dx, float dy) {
			translate.postTranslate(0, dy);
			invalidate();
		}

		/**
		 * Turns detector callbacks into knob moves and touch flags for the enclosing view.
		 */
		private class GestureListener implements GestureDetector.OnGestureListener,
		GestureDetector.OnDoubleTapListener {
			PlayAreaView view;

			public GestureListener(PlayAreaView view) {
				this.view = view;
			}

			public boolean onDoubleTap(MotionEvent e) {
				return true;
			}

			public boolean onDoubleTapEvent(MotionEvent e) {
				return false;
			}

			/**
			 * Returning true marks ACTION_DOWN as handled, so the view keeps receiving the move
			 * and up events of the gesture. It also sets Minjoj so the first frames apply the
			 * volume.
			 */
			public boolean onDown(MotionEvent e) {
				Minjoj = true;
				return true;
			}

			public boolean onFling(MotionEvent e1, MotionEvent e2,
					float velocityX, float velocityY) {
				if ((e1.getX() - e2.getX()) > 120
						&& Math.abs(velocityX) > 200){}
				if ((e2.getX() - e1.getX()) > 120
						&& Math.abs(velocityX) > 200) {}
				return true;
			}

			public void onLongPress(MotionEvent e) {
			}

			/**
			 * The detector reports distance as previous minus current, so the signs are flipped. A
			 * finger moving down 20 px gives distanceY -20 and dy +20, which moves the knob down
			 * and lowers the volume.
			 */
			public boolean onScroll(MotionEvent e1, MotionEvent e2,
					float distanceX, float distanceY) {
				Minjoj = true;
				view.onMove(-distanceX, -distanceY);
				return true;
			}

			public void onShowPress(MotionEvent e) {
			}

			@Override
			public boolean onSingleTapConfirmed(MotionEvent arg0) {
				return false;
			}

			@Override
			public boolean onSingleTapUp(MotionEvent arg0) {
				return true;
			}
		}


		/**
		 * Returns the matrix to identity. The knob goes to x 0, and the next onDraw clamps y to 5,
		 * which is maxVolume.
		 */
		public void onResetLocation() {
			translate.reset();
			invalidate();
		}

		/**
		 * Adds to the matrix without invalidating, so the move shows on the next draw.
		 */
		public void onSetLocation(float dx, float dy) {
			translate.postTranslate(dx, dy);

		}

	}	
	/**
	 * Plays the bundled click once. MediaPlayer.create returns null when it fails, and the
	 * exception that follows is caught, so no sound plays and nothing else happens.
	 */
	void sviroj(){

		try {
			MediaPlayer media = MediaPlayer.create(this,R.raw.sound);
			media.start();
			// The player is released once the click has played.
			media.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				public void onCompletion(MediaPlayer mp) { mp.release(); }
			});
		} catch (Exception e) {}
	}
	/**
	 * Turns the latest capture frame into the two LED counts. It runs inside onDraw, before
	 * trenutni is recomputed.
	 */
	void updateWave() throws Exception{
		// trenutni still holds the previous frame's volume here, so the offset lags the knob by
		// one frame.
		ledPozicija = maxVolume-trenutni;
		uspori = volt;
		int i = 0;
		if (mAudioCapture != null) {
			mVizData = mAudioCapture.getFormattedData(512, 1);
			len = mVizData.length;
			volt = 0; 
			volt2 = 0; 
			if (len > 0) {
				i = 0;
				// The frame is split in half, pairing element i with element i + half; absolute
				// values are summed for each half.
				int half = len / 2;
				while (i < half) {
					int left = mVizData[i];
					int right = mVizData[i + half];
					if (left < 0)
						left = -left;
					if (right < 0)
						right = -right;
					volt = volt + left;
					volt2 = volt2 + right;
					i++;
				}
				// Doubling the sum and dividing by len gives the mean of each half. With len 512
				// and a left sum of 256000: 256000 * 2 / 512 = 1000.
				volt = (volt * 2) / len;
				volt2 = (volt2 * 2) / len;
			}

			// A frame quieter than the one before reads 1000 higher in both averages. If the new
			// average was exactly 0, the sum is 1000 and both drop back to 0.
			if (uspori > volt){volt = volt+1000; volt2 = volt2+1000;
			if (volt ==1000) {volt = 0; volt2 = 0;}}
			ledica = 0;
			ledica2 = 0;}
		// On silence the buffer is zeroed and len is set to 0. This also runs when there is no
		// capture and volt was already 0.
		if (volt <= 0) {java.util.Arrays.fill(mVizData, 0);
		len = 0;
		}

		// The level is scaled to maxVolume and then reduced by half the knob's offset. With volt
		// 12000, max 15 and the knob 4 steps down: 12000 * 15 / 30000 = 6, and 6 - 2 = 4 LEDs.
		ledica = (volt * maxVolume/30000)-(ledPozicija/2);
		ledica2 = (volt2 * maxVolume/30000)-(ledPozicija/2);

	}

	/**
	 * Close1 only closes this screen, while btn opens EQ and closes this one.
	 */
	@Override
	public void onClick(View v) {
		int i = v.getId();
		if (i == R.id.Close1) {
			finish();
		}
		if (i == R.id.btn) {
			startActivity(new Intent(getBaseContext(), EQ.class));
			finish();
		}


	}

	/**
	 * Sends STOP to a running service and closes the screen. Returning false leaves the long press
	 * unconsumed, so a click can still follow on release and reach onClick's Close1 branch.
	 */
	@Override
	public boolean onLongClick(View v) {	
		int i= v.getId();
		if (i == R.id.Close1) {
			if (isMyServiceRunning())
			{
				Intent stop = new Intent(MainActivity.this, MusicVolumeEQ.class);
				stop.putExtra("STOP", true);
				startService(stop);
			}
			finish();
		}
		return false;
	}
	/**
	 * The capture is created again after every onStop, since onStop releases it and sets it to
	 * null, and it is started on each onStart.
	 */
	@Override
	public void onStart() {
		super.onStart();
		if (mAudioCapture == null) {
			mAudioCapture = new AudioCapture(0, 1024);
		}
		mAudioCapture.start();
	}
	@Override
	public void onStop() {
		super.onStop();
		if (mAudioCapture != null) {
			mAudioCapture.stop();
			mAudioCapture.release();
			mAudioCapture = null;
		}
	}
	@Override
	public void onPause() {
		super.onPause();
		// From here on, AutoStart treats the screen as hidden.
		Vidise = false;
	}
	
	/**
	 * While visible, the service's ChangeVolume is cleared. Vidise must be set before AutoStart so
	 * that it takes the branch for a visible screen.
	 */
	@Override
	protected void onResume() {
		super.onResume();	
		if (isMyServiceRunning())
		{MusicVolumeEQ.ChangeVolume = false;}
		Vidise = true;

		
		AutoStart();
		Start.BESPLATNO.booleanValue();
	}

	/**
	 * Removes the preference listener and gives ChangeVolume back to the service. Any exception,
	 * such as from a null prefsEQ, ends the method without output.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		try{
			prefsEQ.unregisterOnSharedPreferenceChangeListener(this);
			prefsEQ = null;
			if (isMyServiceRunning())
			{MusicVolumeEQ.ChangeVolume = true;}
			Vidise = false;}
		catch (Exception e) {return;}
	}



	/**
	 * On any preference change, shows the lock toast when checkboxLock is now on and the service
	 * runs, restarts the service, clears ChangeVolume and reloads checkboxAuto.
	 */
	@SuppressWarnings("deprecation")
	public void onSharedPreferenceChanged(SharedPreferences prefs,
			String key) {
		if (key.equals("checkboxLock")) {
			if (isMyServiceRunning()) {
				boolean LockedScreen = PreferenceManager.getDefaultSharedPreferences(getBaseContext()).
						getBoolean("checkboxLock", false);
				if (LockedScreen) 
					Toast.makeText(
							MainActivity.this,
							getString(R.string.a16),
							Toast.LENGTH_SHORT).show();
			}
		}
		// Runs for every key, not only checkboxLock, so any setting change starts the service.
		startService(new Intent(MainActivity.this, MusicVolumeEQ.class));
		if (isMyServiceRunning())
		{MusicVolumeEQ.ChangeVolume = false;}

		checkboxAuto = PreferenceManager.getDefaultSharedPreferences(getBaseContext()).
				getBoolean("checkboxAuto", true);


	}

	@Override
	public void onBackPressed() {
		// Only this screen closes; the service and its effects keep running.
		finish();

		super.onBackPressed();
	}



}
