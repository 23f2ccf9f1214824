/*
 * Robolectric tests for the widget's folder-setting screen, NotePadWidgetOnSetting. Each test
 * seeds four folders, places a widget and starts the setting activity with the intent that tapping
 * the widget's settings control gives. It then works the AlertDialog the activity shows. The
 * assertions cover which folders are listed and in what order, which row is checked, what
 * folder_index OK writes to the widget row, and that Cancel and Back finish the activity without
 * writing.
 */
package com.almero.app.widgetnote;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.widget.ListAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class NotePadWidgetOnSettingTest extends HostSetup {

	/**
	 * Folder ids from placeWidgetOverFolders, used to pick and check rows.
	 */
	private int folderA;
	private int folderB;
	private int widgetId;
	/**
	 * Activity from the latest openSetting, kept so tests can check isFinishing.
	 */
	private Activity setting;

	/**
	 * B is inserted before A and has the older modified time, so list order shows which rule is in
	 * force. C is locked and D is deleted. Neither shows by default, and D stays hidden even with
	 * passwords off.
	 */
	private void placeWidgetOverFolders() {
		folderB = insert(FolderColumns.folderUri, "name", "B", "modified", 1000);
		folderA = insert(FolderColumns.folderUri, "name", "A", "modified", 2000);
		insert(FolderColumns.folderUri, "name", "C", "modified", 3000, "lock", 1);
		insert(FolderColumns.folderUri, "name", "D", "modified", 4000, "deleted", 1);
		widgetId = placeWidget();
	}

	/** Opens the setting screen from the widget's settings control; returns its dialog. */
	private AlertDialog openSetting() {
		// setup() runs the activity through resume, so its dialog is already shown and
		// getLatestDialog returns this call's dialog.
		setting = Robolectric.buildActivity(NotePadWidgetOnSetting.class, tap(widgetId, R.id.widget_settings)).setup().get();
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	/**
	 * Returns the row labels as the dialog's list adapter holds them, so tests can compare whole
	 * lists.
	 */
	private static String[] items(AlertDialog dialog) {
		ListAdapter adapter = dialog.getListView().getAdapter();
		String[] items = new String[adapter.getCount()];
		for (int i = 0; i < items.length; i++) {
			items[i] = adapter.getItem(i).toString();
		}
		return items;
	}

	/**
	 * Returns this widget's stored folder_index as a String, hence the string comparisons below.
	 */
	private String storedFolder() {
		return value(WidgetColumns.widgetUri, "folder_index", "widget_id = " + widgetId);
	}

	@Test
	public void dialogListsDefaultThenFoldersInFolderOneOrderWithCurrentChecked() {
		placeWidgetOverFolders();
		setWidgetFolder(widgetId, folderB);
		AlertDialog dialog = openSetting();
		assertArrayEquals(new String[] { "Default folder", "A", "B" }, items(dialog));
		// Row 0 is "Default folder", so folder B at row 2 is the checked one.
		assertEquals(2, dialog.getListView().getCheckedItemPosition());
	}

	@Test
	public void folderOneSortOrderAndPasswordsOffChangeTheList() {
		placeWidgetOverFolders();
		// Setting sort_order to 1 on the folder row with _id 1 reverses the default A, B order.
		context.getContentResolver().update(FolderColumns.folderUri, values("sort_order", 1), "_id = 1", null);
		assertArrayEquals(new String[] { "Default folder", "B", "A" }, items(openSetting()));
		// With Password_off set to 1, the locked folder C is listed last, while the deleted D is
		// still left out.
		context.getContentResolver().update(SettingsColumns.settingsUri, values("Password_off", 1), null, null);
		assertArrayEquals(new String[] { "Default folder", "B", "A", "C" }, items(openSetting()));
	}

	@Test
	public void okStoresTheChosenFolderAndTheWidgetShowsItsNote() {
		placeWidgetOverFolders();
		note(folderB, "B note", "in B", 1000);
		AlertDialog dialog = openSetting();
		// Row 2 is folder B in the default order.
		shadowOf(dialog.getListView()).performItemClick(2);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(String.valueOf(folderB), storedFolder());
		assertEquals("B note", widgetText(widgetId, R.id.widget_title));
		assertTrue(setting.isFinishing());

		dialog = openSetting();
		// Row 0 stores folder index 1, so the default entry stands for folder 1.
		shadowOf(dialog.getListView()).performItemClick(0);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals("1", storedFolder());
	}

	@Test
	public void cancelAndBackCloseWithoutSaving() {
		placeWidgetOverFolders();
		AlertDialog dialog = openSetting();
		// Row 1 is folder A, but the stored value stays at the widget's starting folder 1.
		shadowOf(dialog.getListView()).performItemClick(1);
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		assertTrue(setting.isFinishing());
		assertEquals("1", storedFolder());

		dialog = openSetting();
		shadowOf(dialog.getListView()).performItemClick(1);
		// Only an ACTION_DOWN Back event is sent, and that alone must close the screen.
		dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(setting.isFinishing());
		assertEquals("1", storedFolder());
	}
}
