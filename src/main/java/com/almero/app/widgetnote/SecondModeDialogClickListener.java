package com.almero.app.widgetnote;

import android.content.DialogInterface;
import android.text.util.Linkify;

/**
 * Passes which unchanged to the web, email or phone link handler chosen by linkType; any other
 * type is ignored.
 */
class SecondModeDialogClickListener implements DialogInterface.OnClickListener {

	private final MemoExpand memoExpand;

	SecondModeDialogClickListener(MemoExpand aContext) {
		memoExpand = aContext;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		switch(memoExpand.linkType) {
			case Linkify.WEB_URLS: {
				memoExpand.onWebLinkAction(which);
				break;
			}
			case Linkify.EMAIL_ADDRESSES: {
				memoExpand.onEmailLinkAction(which);
				break;
			}
			case Linkify.PHONE_NUMBERS: {
				memoExpand.onPhoneLinkAction(which);
				break;
			}
			default: {
				break;
			}
		}
	}
}
