package com.almero.app.widgetnote;

/**
 * Darkens darkView by one level per posted run, reposting until darkLevel reaches 9 or a field is
 * cleared.
 */
class BackgroundDarkenRunnable implements Runnable {

	private final MemoExpand memoExpand;

	BackgroundDarkenRunnable(MemoExpand aContext) {
		memoExpand = aContext;
	}

	@Override
	public void run() {
		if (memoExpand.darkRunnable != null && memoExpand.darkView != null
				&& memoExpand.darkLevel < 9) {

			memoExpand.darkLevel++;

			// darken the background step by step through the alpha channel
			int alpha = (0x10000000 * memoExpand.darkLevel + 1);
		
			// Each level adds 0x10 to the alpha byte. Level 1 gives 0x10000001; level 9 gives
			// 0x90000001, about 56% opaque.
			memoExpand.darkView.setBackgroundColor(alpha);
		
			// Set next update
			memoExpand.darkView.post(memoExpand.darkRunnable);
		}
	}
}
