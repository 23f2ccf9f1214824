/*
 * Click handler that shares the current note's text only when the note cursor holds at least one
 * row.
 */
package com.almero.app.widgetnote;

import android.view.View;

class SendClickListener implements View.OnClickListener {

	private final MemoExpand memoExpand;

	SendClickListener(MemoExpand aContext) {
		memoExpand = aContext;
	}
	
	@Override
	public void onClick(View v) {
		if (memoExpand.noteCursor.getCount() > 0) {
			memoExpand.shareNoteText();
		}
	}

}
