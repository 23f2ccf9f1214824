package com.almero.app.widgetnote;

import android.view.View;

class SecondActionClickListener implements View.OnClickListener {
	
	private final MemoExpand memoExpand;

	SecondActionClickListener(MemoExpand aContext) {
		memoExpand = aContext;
	}
	
	@Override
	public void onClick(View v) {
		// Editing starts only when the note cursor holds at least one row.
		if (memoExpand.noteCursor.getCount() > 0) {
			memoExpand.startEditing();
		}
	}

}
