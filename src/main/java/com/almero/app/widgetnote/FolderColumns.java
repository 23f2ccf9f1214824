/*
 * Content URIs for the folders table of the NotePad provider; NotePadDatabase and
 * NotePadWidgetOnSetting query and insert folders through folderUri.
 */
package com.almero.app.widgetnote;

import android.net.Uri;
import android.provider.BaseColumns;

public final class FolderColumns implements BaseColumns {
	public static final Uri folderUri = Uri.parse("content://com.almero.app.NotePad/folders");
	public static final Uri folderPathUri = Uri.parse("content://com.almero.app.NotePad/folders/");
	public static final Uri folderIdUri = Uri.parse("content://com.almero.app.NotePad/folders//#");
}
