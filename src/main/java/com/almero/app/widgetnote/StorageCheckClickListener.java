/*
 * Save button handler that refuses to save when free storage is at or below the low-storage
 * threshold and shows a short toast instead; otherwise it calls saveNote with both flags true.
 */
package com.almero.app.widgetnote;

import android.view.View;
import android.widget.Toast;

class StorageCheckClickListener implements View.OnClickListener {

	private final MemoExpand memoExpand;

	StorageCheckClickListener(MemoExpand aContext) {
		memoExpand = aContext;
	}

	@Override
	public void onClick(View v) {
		// at least 5 MB of free storage is needed to save
		if (MemoExpand.availableStorageBytes() <= MemoExpand.LOW_STORAGE_BYTES) {
			Toast.makeText(memoExpand.getApplicationContext(), R.string.storageshortage, Toast.LENGTH_SHORT).show();
		} else {
			memoExpand.saveNote(true, true);
		}
	}

}
