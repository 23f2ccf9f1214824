/*
 * Configuration screen that lets the user pick the folder a widget shows. onCreate loads global
 * settings and reads the widget id and current folder from the intent, and onStart builds the
 * folder list and shows a single-choice dialog. Taps only update selectedIndex. OK calls
 * saveFolderSelection, which writes the chosen folder _id into the widget's row and broadcasts an
 * update, while cancel, back or dismiss just finish. The cursor opened in loadFolderNames stays
 * open between these steps, because saving maps the selected position back to a row in it.
 */
package com.almero.app.widgetnote;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;

public class NotePadWidgetOnSetting extends Activity {
    
    
    /**
     * widgetId and folderIndex come from the launching intent's extras and default to 0 when
     * absent.
     */
    private int widgetId = 0;
    private int folderIndex = 0;
    /**
     * Position in folderNames: 0 is the default folder and n is cursor row n-1; it is
     * package-private so FolderSelectListener can set it.
     */
    int selectedIndex = 0;
    /**
     * Kept open after loadFolderNames so saveFolderSelection can read the _id of the selected row;
     * onDestroy closes it.
     */
    private Cursor cursor;
    private CharSequence[] folderNames;
    

    /**
     * constructor...
     * 
     */
    public NotePadWidgetOnSetting() {
        super();
    }

    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        Intent i = getIntent();
        
        // Also inserts a default folder or settings row when those tables are empty, and sets
        // passwordOff, which loadFolderNames needs.
        NotePadDatabase.loadSettings(this);
        
        if (i != null) {
            widgetId = i.getIntExtra("widget_id", 0);
            folderIndex = i.getIntExtra("folder_index", 0);
        }
    }
    
    @Override
    protected void onDestroy() {
        if (cursor != null) {
            cursor.close();
            cursor = null;
        }
        
        folderNames = null;
        
        super.onDestroy();
    }
    
    
    @Override
    protected void onPause() {
        super.onPause();
    }
    
    
    @Override
    protected void onResume() {
        super.onResume();
    }
    
    
    @Override
    protected void onStart() {
        // Names are reloaded on every start, and removeDialog in onStop makes showDialog call
        // onCreateDialog again with the fresh list.
        folderNames = loadFolderNames(this);
        
        // 업데이트 조건을 설정하는 옵션 대화상자를 띄운다.
        showDialog(0);
        
        super.onStart();
    }
    
    
    @Override
    protected void onStop() {
        removeDialog(0);
        
        super.onStop();
    }
    
    
    /**
     * 폴더 선택 대화상자를 생성한다.
     */
    @Override   
    @Deprecated
    protected Dialog onCreateDialog(int id) {
        // The dialog is built from folderNames and selectedIndex as they are at creation time,
        // with selectedIndex checked.
        return new AlertDialog.Builder(this, AlertDialog.THEME_DEVICE_DEFAULT_DARK)
        .setTitle(R.string.view_option)
        .setSingleChoiceItems(folderNames, selectedIndex, new FolderSelectListener(this))
        .setPositiveButton(R.string.ok, new SaveAndFinishListener(this))
        .setNegativeButton(android.R.string.cancel, new CancelClickListener(this))
        .create();
    }
    

    /**
     * 대화상자가 닫히면 액티비티를 종료하도록 리스너를 등록한다.
     */
    @Override
    @Deprecated
    protected void onPrepareDialog(int id, Dialog dialog) {
        // BackKeyListener returns false, so back still cancels the dialog, and CancelListener then
        // finishes the activity as well.
        dialog.setOnKeyListener(new BackKeyListener(this));
        dialog.setOnCancelListener(new CancelListener(this));
        dialog.setOnDismissListener(new DismissListener(this));
        
        super.onPrepareDialog(id, dialog);
    }
    
    
    
    @Override
    public void onBackPressed() {
        removeDialog(0);
        
        super.onBackPressed();
    }
    
    
    /**
     * 기본 폴더와 선택 가능한 폴더들의 이름 목록을 만든다.
     */
    private CharSequence[] loadFolderNames(Context context) {
        
        String[] projection = {"_id", "name", "arrenge"};
        ContentResolver resolver = context.getContentResolver();
        String whereCondition;
        String sortOrder = "modified DESC";
        int i;
        int j;
        
        // Folder 1 is left out because it is always shown as the first, default entry; locked
        // folders are hidden unless passwords are off.
        if (NotePadSettings.passwordOff) {
            whereCondition = "deleted = 0 AND _id != 1";
        }
        else {
            whereCondition = "deleted = 0 AND lock = 0 AND _id != 1";
        }
        
        // 정렬조건을 확인한다.
        switch (NotePadDatabase.getFolderSortOrder(context, 1)){
        case 0:
            sortOrder = "modified DESC";
            break;
            
        case 1:
            sortOrder = "modified ASC";
            break;
            
        case 2:
            sortOrder = "name COLLATE LOCALIZED ASC, modified DESC";
            break;
            
        case 3:
            sortOrder = "name COLLATE LOCALIZED DESC";
            break;
            
        default:
            break;
        }
        cursor = resolver.query(FolderColumns.folderUri, projection, whereCondition, null, sortOrder);
        
        // Stays 0 when folderIndex is not among the listed folders, for example a locked folder or
        // folder 1.
        selectedIndex = 0;
        CharSequence[] foldernames;
        
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            // One extra slot holds the default entry. For example, ids 5 and 9 give [default, name
            // 5, name 9], and folderIndex 9 sets selectedIndex to 2.
            foldernames = new CharSequence[cursor.getCount() + 1];
            foldernames[0] = context.getResources().getString(R.string.default_folder);
            
            j = 1;
            
            do {
                foldernames[j] = cursor.getString(cursor.getColumnIndex("name"));
                
                i = cursor.getInt(cursor.getColumnIndex("_id"));
                
                if (i == folderIndex) {
                    selectedIndex = j;
                }
                
                j++;
            } 
            while (cursor.moveToNext());
        }
        else {
            // With a null or empty cursor, only the default entry is offered.
            foldernames = new CharSequence[1];
            foldernames[0] = context.getResources().getString(R.string.default_folder);
        }
        
        return foldernames;
    }
    
    /**
     * 폴더 선택 후 선택한 폴더에 대한 _id 값을 DB에 저장해준다.
     */
    final void saveFolderSelection() {
        
        int rowId;
        int id;
        ContentValues values;
        
        // With a null cursor, nothing is saved and no broadcast is sent.
        if (cursor != null) {
            if (selectedIndex == 0) {
                id = 1;
                
                // getWidgetRowId returns 0 when no row has this widget_id, and the update then
                // targets _id 0.
                rowId = NotePadDatabase.getWidgetRowId(this, widgetId);
                
                values = new ContentValues();
                values.put("widget_id", widgetId);
                values.put("folder_index", id);
                NotePadDatabase.updateWidget(this, rowId, values);
                
            }
            else {
                // For example, selectedIndex 2 reads cursor row 1, the second listed folder.
                cursor.moveToPosition(selectedIndex - 1);
                
                id = cursor.getInt(cursor.getColumnIndex("_id"));
                
                rowId = NotePadDatabase.getWidgetRowId(this, widgetId);
                
                values = new ContentValues();
                values.put("widget_id", widgetId);
                values.put("folder_index", id);
                NotePadDatabase.updateWidget(this, rowId, values);
            }
            
            // 위젯 업데이트 intent를 전송한다.
            Intent updateIntent = new Intent("com.almero.app.notepad.NOTEPAD_APPWIDGET_UPDATE");
            updateIntent.putExtra("widget_id", widgetId);
            sendBroadcast(updateIntent);
        }
    }
    
}
