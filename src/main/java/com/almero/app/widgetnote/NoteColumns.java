/*
 * Content URIs for the notes table under the NotePad authority; NotePadDatabase inserts and
 * updates notes through noteUri.
 */
package com.almero.app.widgetnote;

import android.net.Uri;
import android.provider.BaseColumns;

public final class NoteColumns implements BaseColumns {
	public static final Uri noteUri = Uri.parse("content://com.almero.app.NotePad/notes");
	public static final Uri notePathUri = Uri.parse("content://com.almero.app.NotePad/notes/");
	public static final Uri noteIdUri = Uri.parse("content://com.almero.app.NotePad/notes//#");
}
