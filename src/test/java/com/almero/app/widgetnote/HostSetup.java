/*
 * Shared setup for the Robolectric tests. Before each test it registers the NotePad provider, sets
 * a default input method, reports plenty of free storage and inserts a folder named Notes and one
 * settings row. Helpers write and read provider rows through the content resolver, place a widget
 * through the shadow AppWidgetManager, tap its views and capture the activity intent the tap
 * starts. openFromWidget chains these in the order a user would: place a widget, point it at a
 * folder, then build MemoExpand from the intent the tap starts.
 */
package com.almero.app.widgetnote;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.widget.TextView;

import com.almero.app.notepad.NotePadProvider;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowStatFs;

/**
 * What a device gives the app (the NotePad app's provider with its default folder and settings,
 * a default input method, free storage), and the widget a user places and taps.
 */
public abstract class HostSetup {

	Application context;

	@Before
	public void setUpHost() {
		context = RuntimeEnvironment.getApplication();
		Robolectric.setupContentProvider(NotePadProvider.class, "com.almero.app.NotePad");
		Settings.Secure.putString(context.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD, "com.example.ime/.Ime");
		// The same count is given as total, free and available blocks. Tests lower it later to
		// reach the storage-shortage path.
		freeStorage(100000);
		insert(FolderColumns.folderUri, "name", "Notes");
		insert(SettingsColumns.settingsUri);
	}

	static void freeStorage(int blocks) {
		ShadowStatFs.registerStats(Environment.getDataDirectory(), blocks, blocks, blocks);
	}

	static ContentValues values(Object... pairs) {
		ContentValues values = new ContentValues();
		// pairs is read two at a time, column then value, and each value is stored as its String
		// form. An odd count throws ArrayIndexOutOfBoundsException on the missing last value.
		for (int i = 0; i < pairs.length; i += 2) {
			values.put((String) pairs[i], String.valueOf(pairs[i + 1]));
		}
		return values;
	}

	/** Inserts a row of column, value pairs into the NotePad stand-in; returns its id. */
	int insert(Uri uri, Object... pairs) {
		// The id is parsed from the last path segment, so the provider must return a Uri ending in
		// the new row's id.
		return Integer.parseInt(context.getContentResolver().insert(uri, values(pairs)).getLastPathSegment());
	}

	int note(int folder, String title, String text, long modified) {
		return insert(NoteColumns.noteUri, "folder_index", folder, "title", title, "note", text, "modified", modified);
	}

	String value(Uri uri, String column, String where) {
		// Sorting by _id makes the first match the row inserted earliest. The helper returns null
		// when nothing matches.
		Cursor c = context.getContentResolver().query(uri, new String[] { column }, where, null, "_id");
		String v = c.moveToFirst() ? c.getString(0) : null;
		c.close();
		return v;
	}

	int count(Uri uri, String where) {
		Cursor c = context.getContentResolver().query(uri, null, where, null, null);
		int n = c.getCount();
		c.close();
		return n;
	}

	static void idle() {
		// Runs the tasks already due on the main looper without advancing its clock.
		shadowOf(Looper.getMainLooper()).idle();
	}

	int placeWidget() {
		return shadowOf(AppWidgetManager.getInstance(context)).createWidget(NotePadWidget.class, R.layout.notepad_widget);
	}

	String widgetText(int widgetId, int viewId) {
		return ((TextView) shadowOf(AppWidgetManager.getInstance(context)).getViewFor(widgetId).findViewById(viewId)).getText().toString();
	}

	/** Taps a control of the widget; returns the activity intent it started. */
	Intent tap(int widgetId, int viewId) {
		shadowOf(AppWidgetManager.getInstance(context)).getViewFor(widgetId).findViewById(viewId).performClick();
		// getNextStartedActivity removes the intent it returns, so each call gives the next
		// started activity, or null when none is left.
		return shadowOf(context).getNextStartedActivity();
	}

	void setWidgetFolder(int widgetId, int folder) {
		// Rewrites the widget's folder, then sends the update broadcast so NotePadWidget rebuilds
		// the widget's views and tap intents with that folder. idle delivers the broadcast before
		// any tap reads those intents.
		NotePadDatabase.updateWidget(context, NotePadDatabase.getWidgetRowId(context, widgetId), values("folder_index", folder));
		context.sendBroadcast(new Intent("com.almero.app.notepad.NOTEPAD_APPWIDGET_UPDATE"));
		idle();
	}

	/** Places a widget on the folder and opens MemoExpand from its tap. */
	ActivityController<MemoExpand> openFromWidget(int folder) {
		int widgetId = placeWidget();
		setWidgetFolder(widgetId, folder);
		// setup() takes the activity built from the tapped intent through create, start, resume
		// and visible.
		return Robolectric.buildActivity(MemoExpand.class, tap(widgetId, R.id.widget_note)).setup();
	}

	static String text(MemoExpand memo, int viewId) {
		return ((TextView) memo.findViewById(viewId)).getText().toString();
	}
}
