/*
 * Click handler that asks the memo screen to open the notepad; it ignores the clicked view.
 */
package com.almero.app.widgetnote;

import android.view.View;

class OpenNotepadClickListener implements View.OnClickListener {
	
	private final MemoExpand memoExpand;

	OpenNotepadClickListener(MemoExpand aContext) {
		memoExpand = aContext;
	}

	@Override
	public void onClick(View v) {
		memoExpand.openNotepad();
	}

}
