/*
 * Runnable that calls toggleKeyboard with true while the edit layout exists and is visible, and
 * with false otherwise, including when the layout is null.
 */
package com.almero.app.widgetnote;

import android.view.View;

class KeyboardToggleRunnable implements Runnable {

	private final MemoExpand memoExpand;

	KeyboardToggleRunnable(MemoExpand aContext) {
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
