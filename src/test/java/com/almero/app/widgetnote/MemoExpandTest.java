/*
 * Opens MemoExpand from a widget tap and checks what it shows and stores: which notes of the
 * widget's folder appear and in what order, paging, the editor's save paths and limits, the
 * closing rules, reloads after data changes or a broadcast, and rotation. Each test opens the
 * activity through openFromWidget, so the activity's intent is the one the widget builds. settle
 * advances the main looper by one second so delayed posts finish, whereas idle only runs tasks
 * already due.
 */
package com.almero.app.widgetnote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MemoExpandTest extends HostSetup {

	private static void settle() {
		// idleFor moves the clock forward as it runs tasks, so work posted with delays of up to
		// one second completes.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	private static void type(MemoExpand memo, String title, String text) {
		((TextView) memo.findViewById(R.id.memo_edit_title)).setText(title);
		((TextView) memo.findViewById(R.id.memo_edit_edit)).setText(text);
	}

	private static void touch(View view, int action, long time, float x, float y) {
		// The event uses downTime 0, the given event time and meta state 0.
		view.dispatchTouchEvent(MotionEvent.obtain(0, time, action, x, y, 0));
	}

	@Test
	public void showsOnlyTheWidgetFolderNewestFirstWithDateAndCount() {
		int work = insert(FolderColumns.folderUri, "name", "Work");
		note(work, "Older", "older text", 1000);
		note(work, "Newer", "newer text", 5000000);
		note(1, "Elsewhere", "other folder", 9000000);
		MemoExpand memo = openFromWidget(work).get();
		// The Work note modified at 5000000 comes first. The folder-1 note is newer but is left
		// out. The counter 1/2 is position over count.
		assertEquals("Newer", text(memo, R.id.memo_expand_base_title));
		assertEquals(NotePadDatabase.formatDateTime(memo, 5000000), text(memo, R.id.memo_expand_base_datetime));
		assertEquals("newer text", memo.expandTextView.getText().toString());
		assertEquals("1/2", text(memo, R.id.memo_page_cnt));
	}

	@Test
	public void folderSortOrderOtherThanNewestFirstOrdersOtherwise() {
		// With sort_order 1 the widget still picks the newest note. The activity shows it at its
		// place in the folder's order, as page 2 of 2.
		int work = insert(FolderColumns.folderUri, "name", "Work", "sort_order", 1);
		note(work, "Older", "older text", 1000);
		note(work, "Newer", "newer text", 2000);
		MemoExpand memo = openFromWidget(work).get();
		assertEquals("Newer", text(memo, R.id.memo_expand_base_title));
		assertEquals("2/2", text(memo, R.id.memo_page_cnt));
	}

	@Test
	public void lockedFolderClosesTheScreenWhilePasswordsAreOn() {
		int secret = insert(FolderColumns.folderUri, "name", "Secret", "lock", 1);
		int hidden = note(secret, "Hidden", "hidden text", 1000);
		ActivityController<MemoExpand> controller = openFromWidget(secret);
		// With lock set on the folder and passwords on, the activity is already finishing right
		// after setup.
		assertTrue(controller.get().isFinishing());
		controller.pause().stop().destroy();
		// After full teardown, no widget row refers to the hidden note's id.
		assertEquals(0, count(WidgetColumns.widgetUri, "note_id = " + hidden));
	}

	@Test
	public void emptyFolderShowsNoMemoHidesPagingAndOpensTheEditor() {
		MemoExpand memo = openFromWidget(1).get();
		assertEquals("No memo", text(memo, R.id.memo_expand_base_title));
		assertEquals(View.INVISIBLE, memo.leftPageButton.getVisibility());
		assertEquals(View.INVISIBLE, memo.findViewById(R.id.memo_page_cnt).getVisibility());
		assertEquals(View.VISIBLE, memo.editLayout.getVisibility());
	}

	@Test
	public void pagesByButtonsAndByFlingWrappingAround() {
		note(1, "A", "a", 3000);
		note(1, "B", "b", 2000);
		note(1, "C", "c", 1000);
		MemoExpand memo = openFromWidget(1).get();
		// The pages run A, B, C, newest first. Right goes from A to B (2/3), and two lefts go B to
		// A, then wrap to C (3/3).
		memo.rightPageButton.performClick();
		settle();
		assertEquals("B", text(memo, R.id.memo_expand_base_title));
		assertEquals("2/3", text(memo, R.id.memo_page_cnt));
		memo.leftPageButton.performClick();
		settle();
		memo.leftPageButton.performClick();
		settle();
		assertEquals("C", text(memo, R.id.memo_expand_base_title));
		assertEquals("3/3", text(memo, R.id.memo_page_cnt));
		long t = SystemClock.uptimeMillis();
		// A drag from x 300 to x 100 within 20 ms is read as a fling. From C, the last page, it
		// wraps to A (1/3).
		touch(memo.expandScrollView, MotionEvent.ACTION_DOWN, t, 300, 100);
		touch(memo.expandScrollView, MotionEvent.ACTION_MOVE, t + 10, 200, 100);
		touch(memo.expandScrollView, MotionEvent.ACTION_UP, t + 20, 100, 100);
		settle();
		assertEquals("A", text(memo, R.id.memo_expand_base_title));
		assertEquals("1/3", text(memo, R.id.memo_page_cnt));
	}

	@Test
	public void newNoteIsSavedIntoTheWidgetFolderBySureDoneOrBack() {
		int work = insert(FolderColumns.folderUri, "name", "Work");
		note(work, "Existing", "existing text", 1000);
		MemoExpand memo = openFromWidget(work).get();
		String[] ways = { "sure", "done", "back" };
		// One activity serves all three ways. Each pass therefore also checks that add clears the
		// editor after the previous save.
		for (String way : ways) {
			memo.addButton.performClick();
			assertEquals(View.VISIBLE, memo.editLayout.getVisibility());
			assertEquals("", text(memo, R.id.memo_edit_title));
			type(memo, "By " + way, way + " text");
			if (way.equals("sure")) {
				memo.findViewById(R.id.memo_edit_button).performClick();
			} else if (way.equals("done")) {
				((TextView) memo.findViewById(R.id.memo_edit_edit)).onEditorAction(EditorInfo.IME_ACTION_DONE);
			} else {
				// Back goes through the activity's dispatchKeyEvent and saves just like the button
				// and the Done action.
				memo.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			}
			assertEquals("Saved", ShadowToast.getTextOfLatestToast());
			// Each save adds exactly one Work note with that way's text.
			assertEquals(1, count(NoteColumns.noteUri, "folder_index = " + work + " AND note = '" + way + " text'"));
			assertEquals(View.VISIBLE, memo.expandLayout.getVisibility());
			assertEquals("By " + way, text(memo, R.id.memo_expand_base_title));
		}
	}

	@Test
	public void editUpdatesTheSameRowAndUnchangedTextWritesNothing() {
		// The note with this id is the newest, so it is shown first; the untitled note at 500 is
		// page two.
		int id = note(1, "Title", "before", 1000);
		note(1, "", "untitled", 500);
		MemoExpand memo = openFromWidget(1).get();
		memo.editButton.performClick();
		assertEquals("before", text(memo, R.id.memo_edit_edit));
		memo.findViewById(R.id.memo_edit_button).performClick();
		// Saving unchanged text leaves modified at 1000, so nothing was written.
		assertEquals("1000", value(NoteColumns.noteUri, "modified", "_id = " + id));
		memo.editButton.performClick();
		type(memo, "Title 2", "after");
		memo.findViewById(R.id.memo_edit_button).performClick();
		// Changing the title and text updates the existing row in place: the table still holds two
		// rows.
		assertEquals(2, count(NoteColumns.noteUri, null));
		assertEquals("after", value(NoteColumns.noteUri, "note", "_id = " + id));
		assertEquals("Title 2", value(NoteColumns.noteUri, "title", "_id = " + id));
		assertEquals("after", memo.expandTextView.getText().toString());
		settle();
		memo.rightPageButton.performClick();
		settle();
		memo.editButton.performClick();
		// The untitled note opens the editor with an empty title field.
		assertEquals("", text(memo, R.id.memo_edit_title));
	}

	@Test
	public void emptyTextOverlongInputAndStorageShortageSaveNothing() {
		MemoExpand memo = openFromWidget(1).get();
		type(memo, "Title", "");
		memo.findViewById(R.id.memo_edit_button).performClick();
		// Empty note text is refused with a toast, and no row is stored.
		assertEquals("Input text", ShadowToast.getTextOfLatestToast());
		assertEquals(0, count(NoteColumns.noteUri, null));

		// Input of 101 and 10001 characters is cut to 100 and 10000 as it is typed, and the limit
		// toast is shown.
		type(memo, "t".repeat(101), "n".repeat(10001));
		assertEquals("Input limit reached", ShadowToast.getTextOfLatestToast());
		assertEquals(100, text(memo, R.id.memo_edit_title).length());
		assertEquals(10000, text(memo, R.id.memo_edit_edit).length());

		// With free storage lowered to 1280 blocks, the save is refused with the shortage toast.
		freeStorage(1280);
		memo.findViewById(R.id.memo_edit_button).performClick();
		assertEquals("Storage shortage", ShadowToast.getTextOfLatestToast());
		assertEquals(0, count(NoteColumns.noteUri, null));
	}

	@Test
	public void outsideTapLeavesTheEditorThenClosesTheScreen() {
		note(1, "Title", "text", 1000);
		MemoExpand memo = openFromWidget(1).get();
		memo.editButton.performClick();
		// While editing, the first touch on darkView only closes the editor. The second touch,
		// with the editor gone, finishes the activity.
		touch(memo.darkView, MotionEvent.ACTION_DOWN, 0, 1, 1);
		assertEquals(View.GONE, memo.editLayout.getVisibility());
		assertFalse(memo.isFinishing());
		touch(memo.darkView, MotionEvent.ACTION_DOWN, 0, 1, 1);
		assertTrue(memo.isFinishing());
	}

	@Test
	public void pauseWhileEditingSavesThenCloses() {
		ActivityController<MemoExpand> controller = openFromWidget(1);
		// An empty folder opens the editor at once, so typing and then pausing both saves the note
		// and finishes.
		type(controller.get(), "Kept", "kept text");
		controller.pause();
		assertEquals(1, count(NoteColumns.noteUri, "title = 'Kept' AND note = 'kept text'"));
		assertTrue(controller.get().isFinishing());
	}

	@Test
	public void noteChangedElsewhereReloadsTheView() {
		int shown = note(1, "Shown", "old text", 1000);
		MemoExpand memo = openFromWidget(1).get();
		// The update changes the shown note and the insert adds an older one. After idle the view
		// shows the new text and the count rises to 2.
		context.getContentResolver().update(NoteColumns.noteUri, values("note", "changed text"), "_id = " + shown, null);
		note(1, "Older", "older text", 500);
		idle();
		assertEquals("changed text", memo.expandTextView.getText().toString());
		assertEquals("1/2", text(memo, R.id.memo_page_cnt));
	}

	@Test
	public void extendDataBroadcastSwitchesFolderAndColoursForTheNextLoad() {
		int work = insert(FolderColumns.folderUri, "name", "Work");
		note(1, "Default note", "d", 1000);
		MemoExpand memo = openFromWidget(1).get();
		// The broadcast switches the folder and the text1 colour, but the view changes only on the
		// next load. Inserting a note into Work triggers that load here.
		Intent extend = new Intent("com.almero.app.widgetnote.extend_data");
		extend.putExtra("widget_id", 7);
		extend.putExtra("folder_index", work);
		extend.putExtra("text1_color", 0xFF0000FF);
		context.sendBroadcast(extend);
		idle();
		note(work, "Work note", "w", 2000);
		idle();
		assertEquals("Work note", text(memo, R.id.memo_expand_base_title));
		assertEquals("1/1", text(memo, R.id.memo_page_cnt));
		assertEquals(0xFF0000FF, memo.expandTextView.getCurrentTextColor());
	}

	@Test
	public void rotationKeepsTheScreenAndItsViews() {
		note(1, "Title", "text", 1000);
		ActivityController<MemoExpand> controller = openFromWidget(1);
		MemoExpand memo = controller.get();
		Configuration landscape = new Configuration(memo.getResources().getConfiguration());
		landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
		controller.configurationChange(landscape);
		// The instance is unchanged after the configuration change, so the activity was not
		// recreated. Its minimum line count comes from the max_min_line resource.
		assertSame(memo, controller.get());
		assertFalse(memo.isFinishing());
		assertEquals("Title", text(memo, R.id.memo_expand_base_title));
		assertEquals(memo.getResources().getInteger(R.integer.max_min_line), memo.expandTextView.getMinLines());
	}
}
