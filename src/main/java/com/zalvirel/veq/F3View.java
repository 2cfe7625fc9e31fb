package com.zalvirel.veq;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Vertical knob for one EQ band. Every redraw writes the knob's position into
 * MusicVolumeEQ.BandLevel3.
 */
public class F3View extends View {     
    
	/**
	 * Only the y delta is applied. Deltas accumulate in translate and are clamped in onDraw.
	 */
	public void  onMove(float x, float y) {               
        
    	Minjoj = true;
    	
        // Now we call postTranslate to move the image. We set the postTranslate
        // so it concats the current matrix with the one we just set.  
    	translate.postTranslate(0, y);
    	
    	// Since we moved the image, we have to call invalidate so the onDraw 
      	// method is called again to re-draw our view.
        invalidate();
    } 
	
	/**
	 * Places the knob at y = BandLevel3 from the top and holds Minjoj true for 500 ms, so redraws
	 * in that window call setEQ.
	 */
	public void Refresh() {
		translate = new Matrix();
		translate.postTranslate(0, MusicVolumeEQ.BandLevel3);
    	
    	// Since we moved the image, we have to call invalidate so the onDraw 
      	// method is called again to re-draw our view.
    	Minjoj = true;
    	invalidate();
    	new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				Minjoj = false;
			}
    		
    	}, 500);
	}	
	
	public void ResetKnob () {
		// An identity matrix puts the knob at y 0, the top, so the next onDraw sets BandLevel3 to
		// HeightY.
		translate.reset();
		invalidate();
	}    
    
    private int PosKnobX = 0;
    
    public void setEQ() {
    	MusicVolumeEQ.SetEQ3();
	}
    @Override
	protected void onDraw(Canvas canvas) {
        
		translate.getValues(values);   
		
		
		y = values[Matrix.MTRANS_Y]; //Translate Y
    	
        // Keep the knob between the top (0) and HeightY.
        if (y <=0 ) {
        	y =0;
        	values[Matrix.MTRANS_Y] = y;
        	// Writing the clamp back stops drags past an end from piling up beyond the range.
        	translate.setValues(values);
        }
        if (y >= HeightY) {
        	y = HeightY;
        	values[Matrix.MTRANS_Y] = y;
        	translate.setValues(values);
        } 

        // Draw the knob at its clamped position.
        canvas.drawBitmap(knob, translate, null);         
        
			// The cast binds to y before the division. With divisor 1 and HeightY 310 (155 dp at
			// density 2), a knob at y 60 gives 310 - 60 = 250. The top gives HeightY and the
			// bottom gives 0.
			MusicVolumeEQ.BandLevel3 = (int)y/divisor;
			
			MusicVolumeEQ.BandLevel3 = HeightY - MusicVolumeEQ.BandLevel3;
			if(Minjoj)
				setEQ();    
	
	}     

        public static final String DEBUG_TAG = null; 
        /**
         * Constructor that is called when inflating a view from XML. This is called
         * when a view is being constructed from an XML file, supplying attributes
         * that were specified in the XML file. This version uses a default style of
         * 0, so the only attribute values applied are those in the Context's Theme
         * and the given AttributeSet. 
         * 
         * <p>
         * The method onFinishInflate() will be called after all children have been
         * added. 
         *         
         * @param context The Context the view is running in, through which it can
         *        access the current theme, resources, etc.
         * @param attrs The attributes of the XML tag that is inflating the view.
         * @see #View(Context, AttributeSet, int)
         */
        // Use this constructor when inflating views from XML
        public F3View(Context context, AttributeSet attrs){
            super(context, attrs);
        }
        
        public F3View(Context context){
            super(context);
            setFocusable(true);
            setFocusableInTouchMode(true);
        }        
        public F3View(Context context, AttributeSet attrs, int defStyle){
            super(context, attrs, defStyle);
        }        
         
        private GestureDetector gestures;        
        private Bitmap knob, knobTemp;        
        private Matrix translate;
         
        float[] values = new float[9];
         
        private float y;
        
        private boolean Minjoj = false;
        
        private int KnobX, KnobY, HeightY, PosKnobY;
        
        private static int divisor;
        
        
        @Override
		public boolean onTouchEvent(MotionEvent event) {
        	// Minjoj stays true for 500 ms after the finger lifts, then clears.
        	if (event.getAction() == MotionEvent.ACTION_UP) {
        		
        		new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						Minjoj = false;
					}
        		}, 500);
        	}
        	return gestures.onTouchEvent(event);
		} 
        
        @Override
    	protected void onSizeChanged(int w, int h, int oldw, int oldh)
        {
            divisor = 1;
            
            KnobX = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, getResources().getDisplayMetrics());
            KnobY = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, (float) 57.3, getResources().getDisplayMetrics());
            
            HeightY = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 155, getResources().getDisplayMetrics());
            // BandLevel3 counts up from the bottom, so the start offset is HeightY minus it.
            PosKnobY = HeightY - MusicVolumeEQ.BandLevel3;
            
            // translate and gestures are made only here, so drawing and touch handling need a size
            // change first.
            translate = new Matrix();
            translate.postTranslate(PosKnobX, PosKnobY); //starting top-left position
 
            gestures = new GestureDetector( new GestureListener(this));
                      
            knobTemp = BitmapFactory.decodeResource(getResources(),
					R.drawable.knobeq);
            knob = Bitmap.createScaledBitmap(knobTemp, KnobX, KnobY , true);
            
            super.onSizeChanged(w, h, oldw, oldh);
    	}        
                 
        private class GestureListener implements GestureDetector.OnGestureListener, GestureDetector.OnDoubleTapListener {
            F3View view;
            
            public GestureListener(F3View view) {
                this.view = view;
            }
            
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float scrollX, float scrollY){
                // Scroll distances are the previous position minus the current one, so they are
                // negated to follow the finger.
                view.onMove(-scrollX, -scrollY);
                ProminiPresettxt(); 
                return true;
            }
            
            public boolean onDoubleTap(MotionEvent e){
                return true;
            }
            
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY){
                return true;
            }
 
            public boolean onSingleTapConfirmed(MotionEvent e){
                return false;
            }
            
            /**
             * Returning true on down keeps the rest of the gesture coming to this view.
             */
            public boolean onDown(MotionEvent e) {
            	
            	Minjoj = true;
            	
                return true;
            }            
             
            public boolean onDoubleTapEvent(MotionEvent arg0) {
                return false;
            }
            public void onLongPress(MotionEvent e) {}            
            public void onShowPress(MotionEvent e) {}            
            public boolean onSingleTapUp(MotionEvent e) {return true;}
           
        }
        
        public static void ProminiPresettxt() {
        	EQ.ProminiPresettxt();
    	}
}
