/*
 * Clears the title field, restores its input hint and then puts the memo screen into edit mode, in
 * that order.
 */
package com.almero.app.widgetnote;

import android.view.View;

class TitleResetClickListener implements View.OnClickListener  {
	
	private final MemoExpand memoExpand;

	TitleResetClickListener(MemoExpand aContext) {
		memoExpand = aContext;
	}
	
	@Override
	public void onClick(View v) {
	
		memoExpand.editTitleView.setText(null);
		memoExpand.editTitleView.setHint(R.string.input_title_hint);
		memoExpand.enterEditMode();
	}
	
}
