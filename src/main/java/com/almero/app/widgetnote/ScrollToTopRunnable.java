package com.almero.app.widgetnote;

/**
 * Returns a long note to the top. Skipped when either view is null or the text has no more than
 * maxLineCount lines.
 */
class ScrollToTopRunnable implements Runnable {

	private final MemoExpand memoExpand;

	ScrollToTopRunnable(MemoExpand aContext) {
		memoExpand = aContext;
	}

	@Override
	public void run() {
		if (memoExpand.expandTextView != null && memoExpand.expandScrollView != null
				&& memoExpand.expandTextView.getLineCount() > MemoExpand.maxLineCount) {
			// Bring scrollview to top
			// NOTE: If the scroll view was already at top, there will be
			// no effect. Hence the need to perform a small move first.
			memoExpand.expandScrollView.scrollTo(0, 1);
			memoExpand.expandScrollView.scrollTo(0, 0);
		}
	}
}
