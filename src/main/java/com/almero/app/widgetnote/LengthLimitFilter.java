/*
 * Input filter that caps text length through the platform length filter and, while the edit layout
 * is visible, warns with a short toast when the cap is hit. The parent filter always does the
 * truncation. The limit flag limits the warning to once while typing at full length.
 */
package com.almero.app.widgetnote;

import android.text.InputFilter;
import android.text.Spanned;
import android.view.View;
import android.widget.Toast;

class LengthLimitFilter extends InputFilter.LengthFilter {
	
	private final MemoExpand memoExpand;
	private int maxLength = 0;
	private boolean mLimitReached = false;
	private Toast toast;

	public LengthLimitFilter(MemoExpand aContext, int max) {
		super(max);
		memoExpand = aContext;
		maxLength = max;
	}

	@Override
	protected void finalize() throws Throwable {
		if (toast != null) {
			toast = null;
		}
		super.finalize();
	}

	@Override
	public CharSequence filter(CharSequence source, int offsetSource, int offsetEnd,
			Spanned dest, int offsetDest, int offsetDestEnd) {

		int insertLength = offsetEnd - offsetSource;
		int sourceLength = source.length();
		int destLength = dest.length();
		if (memoExpand.editLayout != null 
			&& memoExpand.editLayout.getVisibility() == View.VISIBLE) {
			// A multi-character insert such as a paste that would reach the cap warns every time:
			// with a cap of 100 and 95 characters present, pasting 5 gives 100 and triggers it.
			if ( sourceLength > 1 && insertLength > 1 
					&& (insertLength+destLength) >= maxLength ){
				showToast(R.string.input_limit);
				mLimitReached = true;
			} else if (offsetSource == 0 && offsetEnd == 0) {
				mLimitReached = false;
			} else if (destLength==maxLength) {
				if (!mLimitReached) {
					showToast(R.string.input_limit);
					mLimitReached = true;
				}
			} else {
				mLimitReached = false;
			}
		} else {
			mLimitReached = false;
		}
		return super.filter(source, offsetSource, offsetEnd, dest, offsetDest, offsetDestEnd);
	}

	private void showToast(int rid) {

		// One toast is created lazily and reused, so repeated warnings change its text instead of
		// making new ones.
		if (toast == null)
			toast = Toast.makeText(memoExpand, rid, Toast.LENGTH_SHORT);

		if (toast != null) {
			toast.setText(rid);
			toast.show();
		}
	}

}
