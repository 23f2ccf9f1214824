/*
 * Content URIs for the widgets table, served under the WidgetNote authority rather than the
 * NotePad one used for notes, folders and settings.
 */
package com.almero.app.widgetnote;

import android.net.Uri;
import android.provider.BaseColumns;

public final class WidgetColumns implements BaseColumns {
	public static final Uri widgetUri = Uri.parse("content://com.almero.app.WidgetNote/widgets");
	public static final Uri widgetPathUri = Uri.parse("content://com.almero.app.WidgetNote/widgets/");
	public static final Uri widgetIdUri = Uri.parse("content://com.almero.app.WidgetNote/widgets//#");
}
