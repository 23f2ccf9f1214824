/*
 * Stores widget rows in one SQLite table and offers query, insert and update on it. The Uri is
 * used only for change notification, never to pick rows. query registers the returned cursor on
 * the Uri, and insert and update notify that Uri, so cursors opened through query see later
 * writes.
 */
package com.almero.app.widgetnote;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

/**
 * Holds one row per placed widget (content://com.almero.app.WidgetNote/widgets): the widget's
 * folder and the note it shows.
 */
public class WidgetNoteProvider extends ContentProvider {

	private static final String TABLE = "widgets";

	private SQLiteOpenHelper helper;

	@Override
	public boolean onCreate() {
		helper = new WidgetDatabaseHelper(getContext());
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		Cursor c = helper.getReadableDatabase().query(TABLE, projection, selection, selectionArgs, null, null, sortOrder);
		c.setNotificationUri(getContext().getContentResolver(), uri);
		return c;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		// The widget_id argument lets SQLite insert a row even when values is empty.
		// SQLiteDatabase.insert returns -1 on failure, and that id is still appended to the Uri.
		long id = helper.getWritableDatabase().insert(TABLE, "widget_id", values);
		getContext().getContentResolver().notifyChange(uri, null);
		return ContentUris.withAppendedId(uri, id);
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		int count = helper.getWritableDatabase().update(TABLE, values, selection, selectionArgs);
		getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	private static class WidgetDatabaseHelper extends SQLiteOpenHelper {

		WidgetDatabaseHelper(Context context) {
			super(context, "widgetnote.db", null, 1);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// NotePadWidget inserts rows holding only widget_id and relies on these defaults,
			// note_id 0 and folder_index 1.
			db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, widget_id INTEGER,"
					+ " note_id INTEGER DEFAULT 0, folder_index INTEGER DEFAULT 1)");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}
}
