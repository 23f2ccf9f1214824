/*
 * Ends the settings activity when its dialog is cancelled, such as by the back key, leaving the
 * widget's folder unsaved.
 */
package com.almero.app.widgetnote;

import android.content.DialogInterface;

class CancelListener 
    implements DialogInterface.OnCancelListener {
    final NotePadWidgetOnSetting activity;
    CancelListener(
        NotePadWidgetOnSetting activity
    ) {
        super();
        this.activity = activity;
    }
    @Override
    public void onCancel(
        DialogInterface dialog
    ) {
        this.activity.finish();
    }
}
