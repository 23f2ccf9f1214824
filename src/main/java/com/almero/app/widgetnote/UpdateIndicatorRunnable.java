package com.almero.app.widgetnote;

import android.view.View;

/**
 * The keyboard state follows edit mode: true only while editLayout exists and is visible, false
 * otherwise.
 */
class UpdateIndicatorRunnable implements Runnable {

	private final MemoExpand memoExpand;

	UpdateIndicatorRunnable(MemoExpand aContext) {
		memoExpand = aContext;
	}

	@Override
	public void run() {

		if (memoExpand.editLayout != null && memoExpand.editLayout.getVisibility() == View.VISIBLE) {
			memoExpand.toggleKeyboard(true);
		} else {
			memoExpand.toggleKeyboard(false);
		}
	}
}
