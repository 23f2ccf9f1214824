/*
 * Finishes the NotePadWidgetOnSetting activity when the back key reaches its dialog. The key
 * action is not checked, so this runs for both the press and the release.
 */
package com.almero.app.widgetnote;

import android.content.DialogInterface;
import android.view.KeyEvent;

class BackKeyListener 
    implements DialogInterface.OnKeyListener {

    final NotePadWidgetOnSetting activity;
    
    BackKeyListener(
        NotePadWidgetOnSetting activity
    ) {
        super();
        this.activity = activity;
    }

    @Override
    public boolean onKey(
        DialogInterface dialog, 
        int keyCode, 
        KeyEvent event
        ) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            this.activity.finish();
        }
        // Returning false leaves the event unconsumed, so the dialog still handles back itself,
        // for example by cancelling.
        return false;
    }
}
