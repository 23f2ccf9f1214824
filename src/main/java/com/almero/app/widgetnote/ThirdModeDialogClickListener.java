package com.almero.app.widgetnote;

import android.content.DialogInterface;
import android.text.util.Linkify;

/**
 * Dispatches on linkType as it stands when clicked. Only web URLs, email addresses and phone
 * numbers have handlers.
 */
class  ThirdModeDialogClickListener implements DialogInterface.OnClickListener {

    private final MemoExpand memoExpand;

	ThirdModeDialogClickListener(MemoExpand aContext) {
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
