/*
 * Checks what MemoExpand hands to other apps and to the system: share targets, link actions, the
 * title shortcut into NotePad, and NFC push and receive. Share targets are ResolveInfo entries
 * registered for a text/plain ACTION_SEND. Dialog rows are read by asking the list adapter for
 * each row view. A choice is made through the shadow list view and followed by a pause and resume,
 * after which the started intent is read from the application's shadow. Link taps are placed using
 * the text layout, so the touch lands on the intended characters.
 */
package com.almero.app.widgetnote;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.nfc.NdefMessage;
import android.nfc.NfcAdapter;
import android.os.Parcelable;
import android.text.Layout;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNfcAdapter;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MemoExpandOutwardTest extends HostSetup {

	/** An installed app that takes text/plain shares. */
	private void shareTarget(String packageName, String label) {
		ResolveInfo info = new ResolveInfo();
		info.nonLocalizedLabel = label;
		info.icon = android.R.drawable.ic_menu_send;
		info.resolvePackageName = "android";
		info.activityInfo = new ActivityInfo();
		info.activityInfo.packageName = packageName;
		info.activityInfo.name = packageName + ".Share";
		info.activityInfo.applicationInfo = new ApplicationInfo();
		info.activityInfo.applicationInfo.packageName = packageName;
		// Only package-manager queries that match a text/plain ACTION_SEND see this entry. The
		// label and icon give the share dialog something to render.
		shadowOf(context.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("text/plain"), info);
	}

	private static TextView row(AlertDialog dialog, int position, int textId) {
		ListView list = dialog.getListView();
		// Builds the row from the adapter rather than from the on-screen list, so no layout pass
		// is needed to read it.
		return (TextView) list.getAdapter().getView(position, null, list).findViewById(textId);
	}

	private static String[] rows(AlertDialog dialog, int textId) {
		String[] rows = new String[dialog.getListView().getAdapter().getCount()];
		for (int i = 0; i < rows.length; i++) {
			rows[i] = row(dialog, i, textId).getText().toString();
		}
		return rows;
	}

	/** Taps the note text where the given part of it stands. */
	private static AlertDialog tapLink(MemoExpand memo, String part) {
		TextView view = memo.expandTextView;
		Layout layout = view.getLayout();
		// The +1 moves one character into the match so the touch falls inside the span. x is that
		// offset's horizontal position plus the left padding; y is the line top plus the top
		// padding plus one pixel.
		int offset = view.getText().toString().indexOf(part) + 1;
		float x = layout.getPrimaryHorizontal(offset) + view.getTotalPaddingLeft();
		float y = layout.getLineTop(layout.getLineForOffset(offset)) + view.getTotalPaddingTop() + 1;
		// A DOWN and an UP at the same point 10 ms apart make a single tap on that character.
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	/** Chooses a dialog item and returns what it started; the user then comes back. */
	private Intent choose(ActivityController<MemoExpand> controller, AlertDialog dialog, int position) {
		shadowOf(dialog.getListView()).performItemClick(position);
		// Pausing and resuming stands for the user leaving for the started app and coming back.
		controller.pause().resume();
		return shadowOf(context).getNextStartedActivity();
	}

	@Test
	public void sendListsTextAppsButTheLeftOutOnesAndStartsTheChosenOneWithTheNote() {
		note(1, "Title", "shared text", 1000);
		shareTarget("com.example.mail", "Mail");
		shareTarget("com.almero.app.notepad", "NotePad");
		shareTarget("com.example.chat", "Chat");
		shareTarget("com.almero.app.smartbeam", "Other");
		ActivityController<MemoExpand> controller = openFromWidget(1);
		controller.get().sendButton.performClick();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		// Four targets are registered but only two are listed, and Chat comes before Mail although
		// Mail was registered first. The NotePad and smartbeam packages are left out.
		assertArrayEquals(new String[] { "Chat", "Mail" }, rows(dialog, R.id.shared_text));
		// Position 1 is Mail in the listed order, so the started intent names its Share activity
		// and carries the note text as EXTRA_TEXT.
		Intent started = choose(controller, dialog, 1);
		assertEquals(new ComponentName("com.example.mail", "com.example.mail.Share"), started.getComponent());
		assertEquals("shared text", started.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void sendStartsASingleAppDirectlyAndDoesNothingWithoutNotes() {
		shareTarget("com.example.chat", "Chat");
		// With no notes the click listener's cursor check stops the send, so nothing starts. Once
		// a note exists and only one target matches, that app is started directly with no dialog.
		MemoExpand empty = openFromWidget(1).get();
		empty.sendButton.performClick();
		assertNull(shadowOf(context).getNextStartedActivity());
		note(1, "Title", "shared text", 1000);
		openFromWidget(1).get().sendButton.performClick();
		assertEquals("com.example.chat", shadowOf(context).getNextStartedActivity().getComponent().getPackageName());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void linksOfferTheirActionsAndStartTheirIntents() {
		// One note holds a web address, an e-mail address and a phone number, so each link type
		// gets its own tap.
		note(1, "Links", "web www.example.com mail x@example.com call 555-123-4567", 1000);
		ActivityController<MemoExpand> controller = openFromWidget(1);
		MemoExpand memo = controller.get();

		AlertDialog web = tapLink(memo, "www.");
		assertArrayEquals(new String[] { "Add bookmark", "Open" }, rows(web, android.R.id.text1));
		Intent open = choose(controller, web, 1);
		assertEquals(Intent.ACTION_VIEW, open.getAction());
		// The bare www address is given an http scheme before it is viewed.
		assertEquals("http://www.example.com", open.getDataString());

		AlertDialog mail = tapLink(memo, "x@");
		assertArrayEquals(new String[] { "Add to contacts", "Send e-mail" }, rows(mail, android.R.id.text1));
		Intent email = choose(controller, mail, 1);
		assertEquals("mailto", email.getScheme());
		assertEquals("x@example.com", email.getData().getSchemeSpecificPart());

		String[] phoneItems = { "Call", "Send message", "Add to contacts" };
		assertArrayEquals(phoneItems, rows(tapLink(memo, "555"), android.R.id.text1));
		Intent call = choose(controller, (AlertDialog) ShadowDialog.getLatestDialog(), 0);
		assertEquals(Intent.ACTION_CALL, call.getAction());
		// The dashes are stripped from the number for the tel: and sms: data and for the contact's
		// phone extra.
		assertEquals("tel:5551234567", call.getDataString());
		assertEquals("sms:5551234567", choose(controller, tapLink(memo, "555"), 1).getDataString());
		Intent contact = choose(controller, tapLink(memo, "555"), 2);
		assertEquals(Intent.ACTION_INSERT_OR_EDIT, contact.getAction());
		assertEquals("5551234567", contact.getStringExtra("phone"));

		// Type 4 is Linkify.PHONE_NUMBERS. With a 33-digit number the first item stays enabled and
		// the second, the message item, is disabled.
		memo.showLinkDialog(4, "1".repeat(33));
		AlertDialog longNumber = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(row(longNumber, 0, android.R.id.text1).isEnabled());
		assertFalse(row(longNumber, 1, android.R.id.text1).isEnabled());
	}

	@Test
	public void titleTapOpensNotePadOnTheWidgetFolderAndCloses() {
		int work = insert(FolderColumns.folderUri, "name", "Work");
		note(work, "Title", "text", 1000);
		MemoExpand memo = openFromWidget(work).get();
		memo.findViewById(R.id.memo_expand_base_title).performClick();
		Intent started = shadowOf(context).getNextStartedActivity();
		// NotePad's launcher receives the widget's folder, and the expanded screen finishes
		// straight after starting it.
		assertEquals(new ComponentName("com.almero.app.notepad", "com.almero.app.notepad.NotePadLauncher"), started.getComponent());
		assertEquals(work, started.getIntExtra("folder_index", -1));
		assertTrue(memo.isFinishing());
	}

	@Test
	public void beamOffersTheShownNoteAndSavesAReceivedOneInFolderOne() {
		// Both the NFC hardware flag and the package feature are switched on before the activity
		// is created, so it finds an adapter to register callbacks on.
		ShadowNfcAdapter.setNfcHardwareExists(true);
		shadowOf(context.getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
		int work = insert(FolderColumns.folderUri, "name", "Work");
		note(work, "Title", "beamed text", 1000);
		MemoExpand memo = openFromWidget(work).get();
		ShadowNfcAdapter adapter = shadowOf(NfcAdapter.getDefaultAdapter(memo));
		NdefMessage message = adapter.getNdefPushMessageCallback().createNdefMessage(null);
		// The note text arrives as the payload of the second record; the first record is not
		// checked.
		assertEquals("beamed text", new String(message.getRecords()[1].getPayload()));
		// idle runs whatever the completion callback queued before the toast is read.
		adapter.getOnNdefPushCompleteCallback().onNdefPushComplete(null);
		idle();
		assertEquals("Note sent", ShadowToast.getTextOfLatestToast());

		Intent received = new Intent(NfcAdapter.ACTION_NDEF_DISCOVERED);
		received.putExtra(NfcAdapter.EXTRA_NDEF_MESSAGES, new Parcelable[] { message });
		// Building MemoExpand from an NDEF_DISCOVERED intent stores the received note. It lands in
		// folder 1 even though it was sent from the Work folder.
		Robolectric.buildActivity(MemoExpand.class, received).setup();
		assertEquals(1, count(NoteColumns.noteUri, "folder_index = 1 AND note = 'beamed text'"));
	}
}
