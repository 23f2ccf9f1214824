/*
 * Clears the memo screen's link dialog reference when that dialog is dismissed, so later checks
 * see null.
 */
package com.almero.app.widgetnote;

import android.content.DialogInterface;

class LinkDialogDismissListener implements DialogInterface.OnDismissListener {
	
	private final MemoExpand memoExpand;

	LinkDialogDismissListener(MemoExpand aContext) {
		memoExpand = aContext;
	}
	
    @Override
    public void onDismiss(DialogInterface dialog) {
		memoExpand.linkDialog = null;
	}
}
