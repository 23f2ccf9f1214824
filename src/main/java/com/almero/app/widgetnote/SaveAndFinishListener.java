/*
 * Positive-button handler for the folder dialog. It saves the choice through saveFolderSelection,
 * which also broadcasts the widget update, and then finishes the activity.
 */
package com.almero.app.widgetnote;

import android.content.DialogInterface;

class SaveAndFinishListener 
    implements DialogInterface.OnClickListener {
    
    final NotePadWidgetOnSetting activity;
    
    SaveAndFinishListener(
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
        this.activity.saveFolderSelection();
        this.activity.finish();
    }
}
