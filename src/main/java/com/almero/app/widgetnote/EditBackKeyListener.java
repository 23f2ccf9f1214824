/*
 * Pre-IME key hook for the memo screen that consumes no key: every path returns false, including a
 * back press while the edit layout is visible, so normal handling continues.
 */
package com.almero.app.widgetnote;

import android.view.KeyEvent;
import android.view.View;

class EditBackKeyListener implements KeyPreImeListener {

	private final MemoExpand memoExpand;

	EditBackKeyListener(MemoExpand aContext) {
		memoExpand = aContext;
	}

	@Override
	public boolean onKey(int keyCode, KeyEvent event) {

		if(event.getAction() == KeyEvent.ACTION_DOWN) {
			if(keyCode == KeyEvent.KEYCODE_BACK) {
				if(memoExpand.editLayout.getVisibility() == View.VISIBLE) {
					// back key in edit mode is not consumed here
					return false;
				}
			}
		}
		return false;
	}
}
