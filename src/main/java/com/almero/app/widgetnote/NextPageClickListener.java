/*
 * Click handler that advances the memo screen to the next note, with no checks of its own.
 */
package com.almero.app.widgetnote;

import android.view.View;

class NextPageClickListener implements View.OnClickListener {
	
	private final MemoExpand memoExpand;

	NextPageClickListener(MemoExpand aContext) {
		memoExpand = aContext;
	}
	
	@Override
	public void onClick(View v) {
		memoExpand.showNextNote();
	}

}
