/*
 * Routes a link menu choice to the web, email or phone action on the memo screen, picked by the
 * link type stored there. Any other type ignores the click.
 */
package com.almero.app.widgetnote;

import android.content.DialogInterface;
import android.text.util.Linkify;

class LinkMenuClickListener implements DialogInterface.OnClickListener {

	private final MemoExpand memoExpand;

	LinkMenuClickListener(MemoExpand aContext) {
		memoExpand = aContext;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// The selected index is passed through unchanged, and each action reads it its own way.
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
