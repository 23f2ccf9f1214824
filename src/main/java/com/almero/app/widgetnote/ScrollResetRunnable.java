package com.almero.app.widgetnote;

/**
 * Scrolls a note longer than maxLineCount lines back to the top.
 */
class ScrollResetRunnable implements Runnable {

	private final MemoExpand memoExpand;

	ScrollResetRunnable(MemoExpand aContext) {
		memoExpand = aContext;
	}

	@Override
	public void run() {
		if (memoExpand.expandTextView != null && memoExpand.expandScrollView != null
			&& memoExpand.expandTextView.getLineCount() > MemoExpand.maxLineCount) {
			// Moving to y=1 first makes the move to 0 take effect even when already at the top.
			memoExpand.expandScrollView.scrollTo(0, 1);
			memoExpand.expandScrollView.scrollTo(0, 0);
		}
	}
}
