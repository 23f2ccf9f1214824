/*
 * Gesture listener that turns horizontal flings into note paging: a leftward fling shows the next
 * note and a rightward fling the previous one. Every other gesture callback does nothing and
 * reports the event as unhandled.
 */
package com.almero.app.widgetnote;

import android.view.GestureDetector;
import android.view.MotionEvent;

class SwipeGestureListener implements GestureDetector.OnGestureListener{
	
	private final MemoExpand memoExpand;
	
	SwipeGestureListener(MemoExpand aContext) {
		memoExpand = aContext;
	}
	
	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}
	
	/* (non-Javadoc)
	 * @see android.view.GestureDetector.OnGestureListener#onFling(android.view.MotionEvent, android.view.MotionEvent, float, float)
	 */
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {

		boolean handled = false;

		try {
			// Vertical drift over 600 px skips both checks. The inner checks already need under
			// 200 px, so drift between 200 and 600 px also falls through unhandled.
			if (Math.abs(e1.getY() - e2.getY()) > 600) {
				// too much vertical movement: not a horizontal swipe
			} else {
				// The thresholds are raw pixels: more than 128 px of horizontal travel, less than
				// 200 px of vertical drift and more than 200 px/s of horizontal speed; going from
				// x 500 to x 300 with 50 px drift at 900 px/s shows the next note.
				if (((e1.getX()-e2.getX()) > 128)
					&& (Math.abs(e1.getY()-e2.getY()) < 200) 
					&& (Math.abs(velocityX) > 200)) {
					memoExpand.showNextNote();
					handled = true;
				} else if (((e2.getX()-e1.getX()) > 128) 
					&&(Math.abs(e1.getY()-e2.getY()) < 200) 
					&& (Math.abs(velocityX) > 200)) {
					memoExpand.showPreviousNote();
					handled = true;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return handled;
	}
	
	/* (non-Javadoc)
	 * @see android.view.GestureDetector.OnGestureListener#onLongPress(android.view.MotionEvent)
	 */
	@Override
	public void onLongPress(MotionEvent e) {
	}
	
	
	
	/* (non-Javadoc)
	 * @see android.view.GestureDetector.OnGestureListener#onScroll(android.view.MotionEvent, android.view.MotionEvent, float, float)
	 */
	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}
	
	/* (non-Javadoc)
	 * @see android.view.GestureDetector.OnGestureListener#onShowPress(android.view.MotionEvent)
	 */
	@Override
	public void onShowPress(MotionEvent e) {

	}
	
	/* (non-Javadoc)
	 * @see android.view.GestureDetector.OnGestureListener#onSingleTapUp(android.view.MotionEvent)
	 */
	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}
}
