/*
 * Handler that turns status messages into long toasts on the memo screen: code 1 reports a sent
 * message and code 2 a locked connection. Any other code is dropped.
 */
package com.almero.app.widgetnote;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

class NfcMessageHandler extends Handler {

	private final MemoExpand memoExpand;

	NfcMessageHandler(MemoExpand aContext) {
		// The no-argument super constructor binds to the creating thread's looper, so that thread
		// must have one.
		super();
		memoExpand = aContext;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			// message sent
			Toast.makeText(
					memoExpand.getApplicationContext(),
					memoExpand.getResources().getString(R.string.NFC_message_sent),
					Toast.LENGTH_LONG).show();
			break;
		case 2:
			// connection locked
			Toast.makeText(memoExpand.getApplicationContext(), memoExpand.getResources().getString(
					R.string.NFC_message_locked), Toast.LENGTH_LONG).show();
			break;
		}
	}
}
