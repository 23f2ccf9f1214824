/*
 * Content observer that reloads MemoExpand's notes when the observed data changes, but only for
 * changes not flagged as self changes and only while memo.resumed is true.
 */
package com.almero.app.widgetnote;

import android.database.ContentObserver;
import android.os.Handler;

class MemoChangeObserver 
    extends ContentObserver {

    final MemoExpand memo;
    
    public MemoChangeObserver(
        MemoExpand memo
    ) {
        super(new Handler());
        this.memo = memo;
    }

    @Override
    public boolean deliverSelfNotifications() {
        return super.deliverSelfNotifications();
    }

    @Override
    public void onChange(boolean selfChange) {
        if (!selfChange && this.memo.resumed) {
            
            this.memo.loadNotes();
        }
    }

}
