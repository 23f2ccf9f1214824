package com.almero.app.widgetnote;

import android.view.View;

class FirstActionClickListener implements View.OnClickListener {

	private final MemoExpand memoExpand;

	FirstActionClickListener(MemoExpand aContext) {
		memoExpand = aContext;
	}
	
	@Override
	public void onClick(View v) {
		// Sharing is skipped when the note cursor holds no rows.
		if (memoExpand.noteCursor.getCount() > 0) {
			memoExpand.shareNoteText();
		}
	}

}
