/*
 * Content URIs for the settings table of the NotePad provider; loadSettings reads through
 * settingsUri and inserts a default row when the table is empty.
 */
package com.almero.app.widgetnote;

import android.net.Uri;
import android.provider.BaseColumns;

public final class SettingsColumns implements BaseColumns {
	public static final Uri settingsUri = Uri.parse("content://com.almero.app.NotePad/settings");
	public static final Uri settingsPathUri = Uri.parse("content://com.almero.app.NotePad/settings/");
	public static final Uri settingsIdUri = Uri.parse("content://com.almero.app.NotePad/settings//#");
}
