/*
 * Stores the tapped list row in the activity's selectedIndex, and nothing is saved until OK. Row 0
 * means the default folder, and row n maps to cursor row n-1.
 */
package com.almero.app.widgetnote;

import android.content.DialogInterface;

class FolderSelectListener 
    implements DialogInterface.OnClickListener {
    
    final NotePadWidgetOnSetting activity;
    
    FolderSelectListener(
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
        this.activity.selectedIndex = which;
    }
}
