/*
 * Editor action listener that runs the same storage check as the save button when the Done action
 * fires: at or below the low-storage threshold it shows a toast, otherwise it saves with both
 * flags true.
 */
package com.almero.app.widgetnote;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;
import android.widget.Toast;

class StorageCheckEditorListener implements TextView.OnEditorActionListener {

	private final MemoExpand memoExpand;

	StorageCheckEditorListener(MemoExpand aContext) {
		memoExpand = aContext;
	}

	@Override
	public boolean onEditorAction (TextView v, int actionId, KeyEvent event) {

		if(actionId == EditorInfo.IME_ACTION_DONE) {

			// at least 5 MB of free storage is needed to save
			if (MemoExpand.availableStorageBytes() <= MemoExpand.LOW_STORAGE_BYTES) {
				Toast.makeText(memoExpand.getApplicationContext(), R.string.storageshortage, Toast.LENGTH_SHORT).show();
			} else {
				memoExpand.saveNote(true, true);
			}
		}
		// Returning false leaves the action to default handling, even after a save.
		return false;
	}

}
