/*
 * Clears the memo screen's share dialog reference once that dialog is dismissed, leaving the field
 * null for later checks.
 */
package com.almero.app.widgetnote;

import android.content.DialogInterface;

class ShareDialogDismissListener implements DialogInterface.OnDismissListener {
	
	private final MemoExpand memoExpand;

	ShareDialogDismissListener(MemoExpand aContext) {
		memoExpand = aContext;
	}
	
    @Override
    public void onDismiss(DialogInterface dialog) {
		memoExpand.shareDialog = null;
	}
}
