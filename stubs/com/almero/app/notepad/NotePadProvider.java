/*
 * Stand-in for the NotePad app's content provider (content://com.almero.app.NotePad), which is
 * another program: its notes, folders and settings tables over SQLite, as this app's code reads
 * and writes them. Tests and the start register it with Robolectric.setupContentProvider.
 */
package com.almero.app.notepad;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import java.util.List;

public class NotePadProvider extends ContentProvider {

	private SQLiteOpenHelper helper;

	@Override
	public boolean onCreate() {
		helper = new NotePadDatabaseHelper(getContext());
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		List<String> path = uri.getPathSegments();
		if (path.size() > 1) {
			selection = DatabaseUtils.concatenateWhere(selection, "_id = ?");
			selectionArgs = DatabaseUtils.appendSelectionArgs(selectionArgs, new String[] { path.get(1) });
		}
		Cursor c = helper.getReadableDatabase().query(path.get(0), projection, selection, selectionArgs, null, null, sortOrder);
		c.setNotificationUri(getContext().getContentResolver(), uri);
		return c;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		String table = uri.getPathSegments().get(0);
		if (table.equals("notes") && !values.containsKey("modified")) {
			values.put("modified", System.currentTimeMillis());
		}
		long id = helper.getWritableDatabase().insert(table, "_id", values);
		getContext().getContentResolver().notifyChange(uri, null);
		return ContentUris.withAppendedId(uri, id);
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		int count = helper.getWritableDatabase().update(uri.getPathSegments().get(0), values, selection, selectionArgs);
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

	private static class NotePadDatabaseHelper extends SQLiteOpenHelper {

		NotePadDatabaseHelper(Context context) {
			super(context, "notepad.db", null, 1);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL("CREATE TABLE notes (_id INTEGER PRIMARY KEY AUTOINCREMENT, folder_index INTEGER DEFAULT 1, title TEXT,"
					+ " note TEXT, modified INTEGER, deleted INTEGER DEFAULT 0, font_size INTEGER)");
			db.execSQL("CREATE TABLE folders (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT DEFAULT 'Notes',"
					+ " sort_order INTEGER DEFAULT 0, lock INTEGER DEFAULT 0, deleted INTEGER DEFAULT 0, modified INTEGER,"
					+ " arrenge INTEGER DEFAULT 0)");
			db.execSQL("CREATE TABLE settings (_id INTEGER PRIMARY KEY AUTOINCREMENT, NoteListMode INTEGER DEFAULT 0,"
					+ " SortMode INTEGER DEFAULT 0, Password_off INTEGER DEFAULT 0, Password TEXT)");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}
}
