/*
 * Finishes the settings activity whenever its dialog is dismissed, which also covers closing after
 * the OK button has saved.
 */
package com.almero.app.widgetnote;

import android.content.DialogInterface;

class DismissListener 
    implements DialogInterface.OnDismissListener {
    final NotePadWidgetOnSetting activity;
    
    DismissListener(
        NotePadWidgetOnSetting activity
    ) {
        super();
        this.activity = activity;
    }

    @Override
    public void onDismiss(
        DialogInterface dialog
    ) {
        this.activity.finish();
    }
}
