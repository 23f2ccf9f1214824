/*
 * Click handler that starts editing only when the note cursor holds at least one row; with an
 * empty cursor the click does nothing.
 */
package com.almero.app.widgetnote;

import android.view.View;

class EditClickListener implements View.OnClickListener {
	
	private final MemoExpand memoExpand;

	EditClickListener(MemoExpand aContext) {
		memoExpand = aContext;
	}
	
	@Override
	public void onClick(View v) {
		if (memoExpand.noteCursor.getCount() > 0) {
			memoExpand.startEditing();
		}
	}

}
