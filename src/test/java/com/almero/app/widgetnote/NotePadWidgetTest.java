/*
 * Robolectric tests of the note widget. They cover what it shows from its widget-table row and the
 * NotePad notes, the intents its note and settings controls carry, and how MemoExpand writes
 * changes back to the widget. Each test seeds notes (folder 1 unless stated), places a widget and
 * reads the shown text by view id. The intent a tap returns is either checked directly or used to
 * start the target activity.
 */
package com.almero.app.widgetnote;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class NotePadWidgetTest extends HostSetup {

	/**
	 * A new widget row starts at folder_index 1 and note_id 0. With note_id 0 the widget shows the
	 * folder's most recently modified note, New at 2000 rather than Old at 1000.
	 */
	@Test
	public void placingWidgetCreatesItsRowAndShowsItsFolderNewestNote() {
		note(1, "Old", "old text", 1000);
		note(1, "New", "new text", 2000);
		int widgetId = placeWidget();
		assertEquals("1", value(WidgetColumns.widgetUri, "folder_index", "widget_id = " + widgetId));
		assertEquals("0", value(WidgetColumns.widgetUri, "note_id", "widget_id = " + widgetId));
		assertEquals("New", widgetText(widgetId, R.id.widget_title));
		assertEquals("new text", widgetText(widgetId, R.id.widget_text));
	}

	/**
	 * Old is pinned through the row's note_id, so the widget shows it although New is newer. Once
	 * Old is marked deleted, the widget falls back to the newest note, New. In a folder with no
	 * notes it shows the "No memo" title and an empty body.
	 */
	@Test
	public void widgetShowsItsRowNoteOnlyWhileThatNoteIsInItsFolderAndNotDeleted() {
		int old = note(1, "Old", "old text", 1000);
		note(1, "New", "new text", 2000);
		int empty = insert(FolderColumns.folderUri, "name", "Empty");
		int widgetId = placeWidget();
		context.getContentResolver().update(WidgetColumns.widgetUri, values("note_id", old), "widget_id = " + widgetId, null);
		setWidgetFolder(widgetId, 1);
		assertEquals("Old", widgetText(widgetId, R.id.widget_title));
		context.getContentResolver().update(NoteColumns.noteUri, values("deleted", 1), "_id = " + old, null);
		setWidgetFolder(widgetId, 1);
		assertEquals("New", widgetText(widgetId, R.id.widget_title));
		setWidgetFolder(widgetId, empty);
		assertEquals("No memo", widgetText(widgetId, R.id.widget_title));
		assertEquals("", widgetText(widgetId, R.id.widget_text));
	}

	/**
	 * The note control's intent carries the widget id, folder 1 and the shown note's id, plus five
	 * colours. MemoExpand started from that intent shows the same note and draws its text in the
	 * text1 colour.
	 */
	@Test
	public void tapOpensMemoExpandOnTheShownNoteWithTheWidgetColours() {
		int id = note(1, "Only", "only text", 1000);
		int widgetId = placeWidget();
		Intent intent = tap(widgetId, R.id.widget_note);
		assertEquals(MemoExpand.class.getName(), intent.getComponent().getClassName());
		assertEquals(widgetId, intent.getIntExtra("widget_id", -1));
		assertEquals(1, intent.getIntExtra("folder_index", -1));
		assertEquals(id, intent.getIntExtra("note_id", -1));
		int[] colours = { R.color.widget_bg, R.color.widget_text1, R.color.widget_text2, R.color.widget_text3, R.color.widget_outline };
		String[] extras = { "bg_color", "text1_color", "text2_color", "text3_color", "outline_color" };
		for (int i = 0; i < extras.length; i++) {
			// The extra name is the failure message, so a mismatch says which colour is wrong.
			assertEquals(extras[i], context.getResources().getColor(colours[i]), intent.getIntExtra(extras[i], 0));
		}
		MemoExpand memo = Robolectric.buildActivity(MemoExpand.class, intent).setup().get();
		assertEquals("Only", text(memo, R.id.memo_expand_base_title));
		assertEquals(context.getResources().getColor(R.color.widget_text1), memo.expandTextView.getCurrentTextColor());
	}

	/**
	 * A second widget is placed to check that the settings intent carries the tapped widget's own
	 * id and folder.
	 */
	@Test
	public void settingsControlOpensFolderSettingForItsOwnWidget() {
		int folder = insert(FolderColumns.folderUri, "name", "Work");
		int first = placeWidget();
		setWidgetFolder(first, folder);
		placeWidget();
		Intent intent = tap(first, R.id.widget_settings);
		assertEquals(NotePadWidgetOnSetting.class.getName(), intent.getComponent().getClassName());
		assertEquals(first, intent.getIntExtra("widget_id", -1));
		assertEquals(folder, intent.getIntExtra("folder_index", -1));
	}

	/**
	 * The edit button switches MemoExpand to editing. The new text goes into memo_edit_edit and
	 * memo_edit_button saves it, after which the widget body must show the edited text.
	 */
	@Test
	public void savingAnEditedNoteInMemoExpandRefreshesTheWidget() {
		note(1, "Title", "before", 1000);
		int widgetId = placeWidget();
		MemoExpand memo = Robolectric.buildActivity(MemoExpand.class, tap(widgetId, R.id.widget_note)).setup().get();
		memo.editButton.performClick();
		((TextView) memo.findViewById(R.id.memo_edit_edit)).setText("after");
		memo.findViewById(R.id.memo_edit_button).performClick();
		idle();
		assertEquals("after", widgetText(widgetId, R.id.widget_text));
	}

	/**
	 * The widget opens on First, the newer note at 2000. The left page button moves to Second at
	 * 1000, and the full teardown to destroy must store Second's id as the row's note_id and show
	 * Second's title on the widget.
	 */
	@Test
	public void closingMemoExpandAfterPagingStoresTheShownNoteForTheWidget() {
		note(1, "First", "first text", 2000);
		int second = note(1, "Second", "second text", 1000);
		int widgetId = placeWidget();
		ActivityController<MemoExpand> controller = Robolectric.buildActivity(MemoExpand.class, tap(widgetId, R.id.widget_note)).setup();
		controller.get().leftPageButton.performClick();
		controller.pause().stop().destroy();
		idle();
		assertEquals(String.valueOf(second), value(WidgetColumns.widgetUri, "note_id", "widget_id = " + widgetId));
		assertEquals("Second", widgetText(widgetId, R.id.widget_title));
	}
}
