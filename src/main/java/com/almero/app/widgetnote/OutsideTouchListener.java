/*
 * Touch handler that leaves edit mode when a touch lands outside the edit layout, or closes the
 * screen when a touch lands outside the expanded layout in view mode. It never consumes the event.
 */
package com.almero.app.widgetnote;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

class OutsideTouchListener implements View.OnTouchListener {

	private final MemoExpand memoExpand;

	OutsideTouchListener(MemoExpand aContext) {
		memoExpand = aContext;
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		int x = (int) event.getX();
		int y = (int) event.getY();
		
		Rect r = new Rect();

		if (memoExpand.editLayout != null && memoExpand.editLayout.getVisibility() == View.VISIBLE) {
			memoExpand.editLayout.getDrawingRect(r);
			// The drawing rect starts at zero, so it is moved to the layout's position plus the
			// indicator height to match touch coordinates; a top of 40 and a height of 24 put the
			// box top at 64.
			r.offset(memoExpand.editLayout.getLeft(), memoExpand.editLayout.getTop() +
					memoExpand.getResources().getDimensionPixelSize(R.dimen.indicate_height));
			if (!r.contains(x, y)) {
				memoExpand.exitEditMode();
			}
		} else {
			memoExpand.expandLayout.getDrawingRect(r);
			r.offset(memoExpand.expandLayout.getLeft(), memoExpand.expandLayout.getTop() +
					memoExpand.getResources().getDimensionPixelSize(R.dimen.indicate_height));

			if (!r.contains(x, y)) {
				memoExpand.finish();
			}
		}
		return false;
	}
}
