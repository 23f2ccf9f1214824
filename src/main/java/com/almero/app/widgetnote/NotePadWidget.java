/*
 * Builds each placed widget's RemoteViews from two queries: the widget's own row in the widget
 * table supplies its folder and remembered note, and the notes table supplies that note's title
 * and text. onUpdate renders every id it is handed. onReceive turns the custom update broadcast
 * into an onUpdate for all widgets of this provider, so other code can refresh them by sending
 * that action. Both tap targets use the widget id as their PendingIntent request code, which keeps
 * the pending intents of different widgets apart.
 */
package com.almero.app.widgetnote;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.widget.RemoteViews;

/**
 * The home-screen widget. Each widget shows one note of the folder stored in its WidgetNote row;
 * a tap opens MemoExpand on that note, its settings control opens NotePadWidgetOnSetting.
 */
public class NotePadWidget extends AppWidgetProvider {

	@Override
	public void onReceive(Context context, Intent intent) {
		// equals is called on the constant, so a null action falls through to the superclass.
		if ("com.almero.app.notepad.NOTEPAD_APPWIDGET_UPDATE".equals(intent.getAction())) {
			AppWidgetManager manager = AppWidgetManager.getInstance(context);
			onUpdate(context, manager, manager.getAppWidgetIds(new ComponentName(context, NotePadWidget.class)));
		} else {
			super.onReceive(context, intent);
		}
	}

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		for (int widgetId : appWidgetIds) {
			appWidgetManager.updateAppWidget(widgetId, buildViews(context, widgetId));
		}
	}

	private static RemoteViews buildViews(Context context, int widgetId) {
		ContentResolver resolver = context.getContentResolver();
		// These are the fallbacks when the widget has no row yet. The new row gets only widget_id,
		// and the provider's column defaults then store the same folder 1 and note 0.
		int folderIndex = 1;
		int noteId = 0;
		Cursor row = resolver.query(WidgetColumns.widgetUri, new String[] { "folder_index", "note_id" }, "widget_id = ?",
				new String[] { String.valueOf(widgetId) }, null);
		if (row.moveToFirst()) {
			folderIndex = row.getInt(0);
			noteId = row.getInt(1);
		} else {
			ContentValues values = new ContentValues();
			values.put("widget_id", widgetId);
			resolver.insert(WidgetColumns.widgetUri, values);
		}
		row.close();

		// The row's note when it is still in the folder, else the folder's newest one.
		Cursor notes = resolver.query(NoteColumns.noteUri, new String[] { "_id", "title", "note" }, "deleted = 0 AND folder_index = ?",
				new String[] { String.valueOf(folderIndex) }, "modified DESC");
		int position = 0;
		// Every row of the folder is scanned. For example, with ids 7, 4, 9 in that order and
		// noteId 4, position ends at 1. A noteId not in the folder leaves position at 0.
		while (notes.moveToNext()) {
			if (notes.getInt(0) == noteId) {
				position = notes.getPosition();
			}
		}
		RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.notepad_widget);
		int shownId = 0;
		// This fails only when the folder has no undeleted notes. In that case the no-memo text
		// shows and shownId stays 0, which is the id the tap intent then carries.
		if (notes.moveToPosition(position)) {
			shownId = notes.getInt(0);
			views.setTextViewText(R.id.widget_title, notes.getString(1));
			views.setTextViewText(R.id.widget_text, notes.getString(2));
		} else {
			views.setTextViewText(R.id.widget_title, context.getString(R.string.no_memo));
			views.setTextViewText(R.id.widget_text, "");
		}
		notes.close();

		Resources res = context.getResources();
		Intent expand = new Intent(context, MemoExpand.class);
		expand.putExtra("widget_id", widgetId);
		expand.putExtra("folder_index", folderIndex);
		expand.putExtra("note_id", shownId);
		// The colours come from app resources rather than the widget row, so every widget hands
		// MemoExpand the same palette.
		expand.putExtra("bg_color", res.getColor(R.color.widget_bg));
		expand.putExtra("text1_color", res.getColor(R.color.widget_text1));
		expand.putExtra("text2_color", res.getColor(R.color.widget_text2));
		expand.putExtra("text3_color", res.getColor(R.color.widget_text3));
		expand.putExtra("outline_color", res.getColor(R.color.widget_outline));
		// FLAG_UPDATE_CURRENT replaces the extras of an existing pending intent with the same
		// request code. After a rebuild, a tap therefore opens the note shown now, not the one
		// from the earlier build.
		views.setOnClickPendingIntent(R.id.widget_note, PendingIntent.getActivity(context, widgetId, expand, PendingIntent.FLAG_UPDATE_CURRENT));

		Intent setting = new Intent(context, NotePadWidgetOnSetting.class);
		setting.putExtra("widget_id", widgetId);
		setting.putExtra("folder_index", folderIndex);
		views.setOnClickPendingIntent(R.id.widget_settings, PendingIntent.getActivity(context, widgetId, setting, PendingIntent.FLAG_UPDATE_CURRENT));
		return views;
	}
}
