package com.almero.app.widgetnote;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.BaseColumns;
import android.provider.Settings;
import android.text.format.DateFormat;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Static helpers over the NotePad and WidgetNote providers. Lookups close their cursors and return
 * 0, an empty name or an empty list when nothing matches.
 */
public class NotePadDatabase {
    
    
    /**
     * @param context application 의 context
     * @param dateTime 표시할 날짜/시간 값
     * @return 날짜와 시간을 각각 설정에 맞춰 변환하여 공백으로 이은 문자열
     */
    public static String formatDateTime(Context context, long dateTime) {
        // The date pattern comes from a string resource, so it follows the locale. The result is
        // the date, one space, then the time.
        String dateFormatString = context.getString(R.string.wday_month_day_year);
        String date = DateFormat.format(dateFormatString, dateTime).toString();
        String timeFormatString = "";
        String time = "";
        
        // The 24-hour setting picks a fixed hour-minute pattern. Otherwise the device's own time
        // pattern is reused, so the AM/PM form matches system settings.
        if (DateFormat.is24HourFormat(context)) {
            timeFormatString = "kk:mm";
        }
        else {
            SimpleDateFormat sdf = (SimpleDateFormat)DateFormat.getTimeFormat(context);
            timeFormatString = sdf.toPattern();
        }
        
        time = DateFormat.format(timeFormatString, dateTime).toString();
        return (date + " " + time);
    }
    
    
    /**
     * @param context application 의 context
     * @param values 데이터 테이블에 저장 할 data 값을 전달 받는다.
     * 폴더 DB에 데이터를 저장한다.
     */
    public static void insertFolder(Context context, ContentValues values) {
        context.getContentResolver().insert(FolderColumns.folderUri, values);
    }
    
    
    /**
     * @param context application context
     * @param values data 테이블에 저장 할 value를 전달 받는다.
     * 데이터 DB에 데이터를 저장한다.
     */
    public static int insertNote(Context context, ContentValues values) {
        
        ContentResolver resolver = context.getContentResolver();
        
        // Every new note gets font_size from the view_font_size dimension in pixels. This
        // overwrites any caller value and changes the caller's ContentValues.
        values.put("font_size", 
                context.getResources().getDimensionPixelSize(R.dimen.view_font_size));
        
        Uri uri = resolver.insert(NoteColumns.noteUri, values);
        
        // The new row id is parsed from the last segment of the returned URI and narrowed to int.
        return (int) ContentUris.parseId(uri);
    }
    
    
    /**
     * @param context application context
     * @param values data 테이블에 저장 할 value를 전달 받는다.
     * 데이터 DB의 데이터를 갱신한다.
     */
    public static void updateNote(Context context, int id, ContentValues values) {
        // Updates only the row whose _id equals id. Since id is an int, the built clause holds
        // just a number.
        context.getContentResolver().update(NoteColumns.noteUri, values, "_id = " + id, null);
    }
    
    
    /**
     * @param context application context
     * @param values setting 테이블에 저장 할 value를 전달 받는다.
     * 셋팅 DB에 데이터를 저장한다.
     */
    public static void insertSetting(Context context, ContentValues values) {
        context.getContentResolver().insert(SettingsColumns.settingsUri, values);
    }
    
    
    /**
     * @param context application context
     * @param rowId 업데이트 대상의 rowId(자동증가_id값)
     * @param values widget 테이블에 저장 할 value
     * widget DB에 update한다.
     */
    public static void updateWidget(Context context, int rowId, ContentValues values) {
        // Matches exactly one widget row by its auto-increment _id, not by widget_id.
        String whereClause = BaseColumns._ID + " = " + String.valueOf(rowId);
        
        context.getContentResolver().update(WidgetColumns.widgetUri, values, whereClause, null);
    }
    
    
    /**
     * @param context application context
     * @param folderId 업데이트 대상의 folder ID
     * @return int 형태의 sortorder를 반환
     * 지정한 폴더의 정렬 순서를 반환한다.  
     */
    public static int getFolderSortOrder(Context context, int folderId) {
        
        // Stays 0 when no folder row matches, and callers treat 0 as newest first.
        int sortOrder = 0;
        
        String[] projection = {BaseColumns._ID, "sort_order"};
        String whereClause = BaseColumns._ID + " = " + String.valueOf(folderId);
        
        Cursor cursor = context.getContentResolver().query(FolderColumns.folderUri, projection, whereClause, null, null);
        
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                sortOrder = cursor.getInt(cursor.getColumnIndex("sort_order"));
            }
            
            cursor.close();
            cursor = null;
        }
        
        return sortOrder;
    }
    
    
    /**
     * @param context application context
     * @param widgetId 조회 대상의 widget ID
     * @return int 형태의 rowID
     * 해당 위젯이 저장된 행의 _id 값을 반환한다.
     */
    public static int getWidgetRowId(Context context, int widgetId) {
        // Stays 0 when no row holds widgetId. Only the first matching row is used.
        int rowId = 0;
        
        String[] projection = {BaseColumns._ID, "widget_id"};
        String whereClause = "widget_id" + " = " + String.valueOf(widgetId);
        
        Cursor cursor = context.getContentResolver().query(WidgetColumns.widgetUri, projection, whereClause, null, null);
        
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                rowId = cursor.getInt(cursor.getColumnIndex(BaseColumns._ID));
            }
            
            cursor.close();
            cursor = null;
        }
        
        return rowId;
    }

    /**
     * <사용 방법>
     * List<Integer> list = new ArrayList<Integer>();
     * list = getLockedFolderIds(context);
     * 
     * 위와 같이 호출한 후 오브젝트 하나씩 빼서 사용하면 된다.
     * 
     * @param context application context
     * @return 잠금상태인 folder의 id 값을 ArrayList 형태로 반환한다.
     * 잠금상태인 folder의 아이디 값을 arrayList에 저장하여 넘겨준다.
     */
    public static List<Integer> getLockedFolderIds(Context context) {
        
        // Ids come from the folder table: folders that are not deleted and have lock = 1. The list
        // is empty when there are none.
        List<Integer> list = new ArrayList<Integer>();
        
        String[] projection = {BaseColumns._ID};
        String whereClause = "deleted" + " = 0" + " AND " + "lock" + " = 1";
        
        Cursor cursor = context.getContentResolver().query(FolderColumns.folderUri, projection, whereClause, null, null);
        
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                
                do {
                    int i = cursor.getInt(cursor.getColumnIndex(BaseColumns._ID));
                    list.add(i);
                    
                } while(cursor.moveToNext());
            }            
            
            cursor.close();
            cursor = null;
        }
        
        return list;
    }

    /**
     * @param context application context
     * 
     * @param folderId 조회할 folder 의 id
     * @return boolean 형태로 잠금이면 true, 아니면 false
     * 지정한 folder id의 잠금 여부를 반환한다.
     */
    public static boolean isFolderLocked(Context context, int folderId) {
        
        int lock = 0;
        boolean locked = false;
        
        // With passwords off, every folder counts as unlocked and no query runs. This relies on
        // loadSettings having run first.
        if (NotePadSettings.passwordOff) {
            return false;
        }
        
        String[] projection = {BaseColumns._ID, "lock"};
        String whereCondition = BaseColumns._ID + " = " + String.valueOf(folderId);
        
        Cursor cursor = context.getContentResolver().query(FolderColumns.folderUri, projection, whereCondition, null, null);
        
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                // Any nonzero lock value counts as locked. A folder that does not exist counts as
                // unlocked.
                cursor.moveToLast();
                lock = cursor.getInt(cursor.getColumnIndex("lock"));
            }
            
            cursor.close();
            cursor = null;
        }
        
        if (lock != 0) {
            locked = true;
        }
        
        return locked;
    }

    /**
     * @param context application context
     * 
     * @param folderId 조회할 folder 의 id
     * @return String 형태로 folder name 스트링을 반환한다.
     * 지정한 folder의 이름을 반환한다.
     */
    public static String getFolderName(Context context, int folderId) {
        
        String folderName = "";
        
        
        String[] projection = {BaseColumns._ID, "name"};
        String whereCondition = BaseColumns._ID + " = " + String.valueOf(folderId);
        
        Cursor cursor = context.getContentResolver().query(FolderColumns.folderUri, projection, whereCondition, null, null);
        
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                // A folder that does not exist gives an empty name.
                cursor.moveToLast();
                folderName = cursor.getString(cursor.getColumnIndex("name"));
            }
            
            cursor.close();
            cursor = null;
        }
        
        return folderName;
    }
    
    
    /**
     * widget의 셋팅값들을 가져온다.
     */
    public static void loadSettings(Context context){
        
        // Three steps, each in its own try block so a failure in one still lets the next run.
        // First make sure a folder row exists, then a settings row, then copy the settings row
        // into NotePadSettings.
        String[] projection = {BaseColumns._ID};
        String[] projection2 = {BaseColumns._ID, "NoteListMode", "SortMode",
                "Password_off", "Password"};
        
        ContentResolver resolver = context.getContentResolver();
        Cursor cursor;
        
        try {
            cursor = resolver.query(FolderColumns.folderUri, projection, null, null, null);
            if (cursor != null) {
                // An empty folder table gets one row filled with the provider's default values.
                if (cursor.getCount() == 0) {
                    // 기본 폴더를 삽입한다.
                    insertDefaultFolder(context);
                }
                
                cursor.close();
                cursor = null;
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        
        try {
            cursor = resolver.query(SettingsColumns.settingsUri, projection2, null, null, null);
            if (cursor != null) {
                // An empty settings table gets one row filled with the provider's default values.
                if (cursor.getCount() == 0) {
                    // 초기 셋팅 값을 삽입한다.
                    insertDefaultSettings(context);
                }
                
                cursor.close();
                cursor = null;
            }
            
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        
        try {
            // Queried again so a row inserted just above is read back with its defaults.
            cursor = resolver.query(SettingsColumns.settingsUri, projection2, null, null, null);
            
            if (cursor != null) {
                // If the table is still empty, NotePadSettings keeps its earlier values.
                if (cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    // 디폴트 화면
                    NotePadSettings.noteListMode = cursor.getInt(cursor.getColumnIndex("NoteListMode"));
                    // 정렬 순서
                    NotePadSettings.sortMode = cursor.getInt(cursor.getColumnIndex("SortMode"));
                    // 패스워드 Off 여부
                    if (cursor.getInt(cursor.getColumnIndex("Password_off")) == 0) {
                        NotePadSettings.passwordOff = false;
                    }
                    else {
                        NotePadSettings.passwordOff = true;
                    }

                    // 패스워드
                    NotePadSettings.password = cursor.getString(cursor.getColumnIndex("Password"));
                }
                
                cursor.close();
                cursor = null;
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        
    }

    /**
     * 최초 Folder DB가 없는 경우 기본값으로 folder 테이블을 삽입한다.
     */
    private static void insertDefaultFolder(Context context) {
        
        // Empty values leave every column to the provider's defaults.
        ContentValues values = new ContentValues();
        insertFolder(context, values);
    }

    /**
     * 최초 settings DB가 없는 경우 기본값으로 settings 테이블을 삽입한다.
     */
    private static void insertDefaultSettings(Context context) {
        
        // 기본값으로 삽입한다.
        ContentValues values = new ContentValues();
        // Empty values leave every column to the provider's defaults.
        insertSetting(context, values);
    }
    
    
    public static Animation loadAnimation(Context context, int id) {
        return AnimationUtils.loadAnimation(context, id);
    }
    
    /**
     * 관리 대상의 에니메이션을 제거한다.
     * 
     * @param anis 해제 할 에니메이션 정보
     */
    public static void clearAnimations(Animation[] anis) {
        // Only nulls the array slots in place, so the caller sees nulls. Animations already
        // running are not cancelled.
        if (anis != null) {
            for (int i = 0; i < anis.length; i++) {
                if (anis[i] != null) {
                    anis[i] = null;
                }
            }
        }
    }
    
    /**
     * 관련 설정에서 애니메이션을 사용할 지에 대한 정보를 반환한다.
     * 
     * @param context 설정 값을 읽을 context
     * 
     * @return true=애니메이션 사용, false=애니메이션 사용 안함
     */
    public static boolean isAnimationEnabled(Context context) {
        // A missing setting counts as scale 1, which is enabled. A scale of 0 turns animation off.
        float animationScale = Settings.System.getFloat(context.getContentResolver(), 
                Settings.System.TRANSITION_ANIMATION_SCALE, 1);
        return (animationScale > 0);
    }
    
    /**
     * 생성자...
     */
    public NotePadDatabase() {
        super();
    }
}
