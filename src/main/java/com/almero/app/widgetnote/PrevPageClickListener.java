/*
 * Click handler that moves the memo screen back to the previous note, with no checks of its own.
 */
package com.almero.app.widgetnote;

import android.view.View;

class PrevPageClickListener implements View.OnClickListener {
	
	private final MemoExpand memoExpand;

	PrevPageClickListener(MemoExpand aContext) {
		memoExpand = aContext;
	}
	
	@Override
	public void onClick(View v) {
		memoExpand.showPreviousNote();
	}

}
