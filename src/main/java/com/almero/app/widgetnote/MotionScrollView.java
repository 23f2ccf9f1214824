/*
 * ScrollView that lets a GestureDetector watch all its touch events without taking them from
 * normal scrolling. dispatchTouchEvent feeds each event to the detector and then always continues
 * with the standard dispatch. The constructors also prepare a faint stroke Paint and a line
 * offset, as in LineDrawLayout, while onDraw only draws the default content.
 */
package com.almero.app.widgetnote;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ScrollView;

class MotionScrollView extends ScrollView {
    
    private Paint paint = new Paint();
    private int lineOffset;
    
	public MotionScrollView(Context context) {
		super(context);
	        paint.setStyle(Paint.Style.STROKE);
	        paint.setColor(Color.argb(34, 0, 0, 0));
	        lineOffset = context.getResources().getDimensionPixelSize(R.dimen.view_line_offset);
	}

	public MotionScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	        paint.setStyle(Paint.Style.STROKE);
	        paint.setColor(Color.argb(34, 0, 0, 0));
	        lineOffset = context.getResources().getDimensionPixelSize(R.dimen.view_line_offset);
	}

	public MotionScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	        paint.setStyle(Paint.Style.STROKE);
	        paint.setColor(Color.argb(34, 0, 0, 0));
	        lineOffset = context.getResources().getDimensionPixelSize(R.dimen.view_line_offset);
	}

	@Override
    	protected void onDraw(Canvas canvas) {
	    super.onDraw(canvas);
	} 

    GestureDetector  gestureDetector = null;

    /**
     * MotionScrollView 의 TouchEvent 발생 시 호출
     * 1. gestureDetector 의 GestureDetectTouchEvent 를 호출한다
     * 2. 원래의 dispatchTouchEvent 를 호출한다
     **/
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The detector's return value is ignored, so a recognised gesture never stops the
        // ScrollView or its children from receiving the event.
        if(gestureDetector != null){
            gestureDetector.onTouchEvent(ev);
        }
        return super.dispatchTouchEvent(ev);
    } 

    // Gesture dector 장치를 MotionScrollView에 등록한다
    public boolean setGestureDetector(GestureDetector gesture) {
        // Null is rejected and reported as false, which keeps any detector already set, so this
        // method cannot clear one.
        if ( gesture != null ) {
            gestureDetector = gesture;
            return true;
        }
        return false;
    }
    
}
