/*
 * Negative-button handler for the folder dialog. It finishes the activity without calling
 * saveFolderSelection, so the widget's stored folder stays unchanged.
 */
package com.almero.app.widgetnote;

import android.content.DialogInterface;

class CancelClickListener 
    implements DialogInterface.OnClickListener {
    final NotePadWidgetOnSetting activity;

    CancelClickListener(
        NotePadWidgetOnSetting activity
    ) {
        super();
        this.activity = activity;
    }

    @Override
    public void onClick(
        DialogInterface dialog, 
        int which
    ) {
        this.activity.finish();
    }
}
