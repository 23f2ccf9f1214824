/*
 * Shows a widget's notes from the note content provider as an enlarged card over a dimmed
 * backdrop, and lets the user page through them, edit or create one, share it, act on links in its
 * text, and send or receive a note over NFC. onCreate stacks the backdrop, the expanded card and
 * the editor in one RelativeLayout, reads ids and colors from the launching Intent, and then calls
 * loadNotes to query noteCursor and fill the card. noteCursor and cursorPosition are the shared
 * state: paging, sharing, beaming, editing and the widget update all read the row at
 * cursorPosition. Edits go through saveNote and NotePadDatabase, then loadNotes runs again.
 * onPause saves any open edit and finishes, and onDestroy writes the shown note back to the
 * widget.
 */
package com.almero.app.widgetnote;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.nfc.NfcEvent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Parcelable;
import android.os.StatFs;
import android.provider.Browser;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.Settings;
import android.telephony.PhoneNumberUtils;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.text.style.URLSpan;
import android.text.util.Linkify;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import java.nio.charset.Charset;
import java.util.Collections;
import java.util.List;

/**
 * Acts as its own NDEF message source and push-complete callback, as the TextWatcher of the note
 * editor, and as the IntentListener that IntentReceiver notifies when extra widget data arrives.
 */
public class MemoExpand extends Activity implements NfcAdapter.CreateNdefMessageCallback, NfcAdapter.OnNdefPushCompleteCallback, TextWatcher, IntentListener {

	private static final String TAG = "MemoExpand";

	/**
	 * Minimum line count of the expanded text, read from resources in onCreate and again on
	 * configuration change. applyPageAnimation compares the text's line count with it to decide
	 * whether to nudge the scroll position.
	 */
	static int maxLineCount;
	/**
	 * Card colors come from the launching Intent and default to 0 when an extra is missing.
	 * onIntentReceived overwrites a color only when its extra is present.
	 */
	private int bgColor;
	private int text1Color;
	private int text2Color;
	private int text3Color;
	private int outlineColor;

	/**
	 * True only between onResume and onPause.
	 */
	boolean resumed = false;
	/**
	 * Set by readIntentExtras so the next loadNotes looks up the views and attaches listeners.
	 * onResume skips its reload while it is set, then clears it.
	 */
	private boolean fromIntent;

	private int widgetId;
	private int folderIndex;
	private int noteId;

	/**
	 * Holds the non-deleted notes of the current selection in the chosen sort order.
	 * cursorPosition is a 0-based index into it, and every reader moves the cursor there before
	 * reading columns.
	 */
	Cursor noteCursor;
	private int cursorPosition;
	/**
	 * Set by saveNote so that the next loadNotes searches for noteId and moves cursorPosition to
	 * the saved row.
	 */
	private boolean forceReload = false;
	private String currentTitle;
	private String currentNote;
	private long currentModified;
	private String currentDateText;
	private String pageCountText;
	private String previousNoteText;
	/**
	 * Static, so the keyboard state outlives a single instance. onPause keeps it true while hiding
	 * the keyboard so that onResume can show the keyboard again.
	 */
	private static boolean keyboardShown;
	/**
	 * Soft input mode saved before it is forced to always visible. toggleKeyboard restores it when
	 * keyboardShown is set.
	 */
	private static int savedSoftInputMode;
	/**
	 * Set once this screen has handed off to another activity or has started finishing. While it
	 * is set, onPause skips saving and finish, and the link and share actions do not launch again.
	 */
	private boolean finishing;
	/**
	 * Backdrop darkness step. setupDarkView turns it into the alpha of the backdrop color, from 0
	 * (transparent) to 9.
	 */
	int darkLevel;

	/**
	 * While true, the back key is not consumed and editing is not saved.
	 */
	boolean busy = false;

	/**
	 * Index 0 is the "previous" slide-out and index 1 the "next" slide-in. Each animation's
	 * listener is created with its index.
	 */
	private Animation[] pageAnimations;

	/**
	 * Receives message 1 after a beam push completes, so onNdefPushComplete posts a message
	 * instead of touching views.
	 */
	private final Handler uiHandler = new NfcMessageHandler(this);
	private NfcAdapter nfcAdapter;

	private MemoChangeObserver noteObserver;

	/**
	 * Static flag set when a share target is launched. shareNoteText will not open another share
	 * while it is set, and onResume clears it.
	 */
	private static boolean launchingExternal;

	/**
	 * Columns loaded into noteCursor. _id, note, title and modified are read by
	 * position-independent getColumnIndex lookups.
	 */
	private static final String[] PROJECTION = new String[] { "_id", "folder_index", "note", "modified", "title", };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Registered first and unregistered in onDestroy, so broadcasts can reach onIntentReceived
		// for the whole lifetime.
		registerExtendReceiver();

		launchingExternal = false;

		maxLineCount = getResources().getInteger(R.integer.max_min_line);

		// The backdrop fills the root view. The card and the editor share the same margin params
		// and sit on top of it, and only one of the two is visible at a time.
		rootLayout = new RelativeLayout(this);
		darkLayout = View.inflate(this, R.layout.memo_dark, null);
		expandLayout = View.inflate(this, R.layout.memo_expand, null);
		editLayout = View.inflate(this, R.layout.memo_edit, null);
		rootLayout.addView(darkLayout);
		RelativeLayout.LayoutParams contentsLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		contentsLayoutParams.setMargins(getResources().getDimensionPixelSize(R.dimen.marginLeft), getResources().getDimensionPixelSize(R.dimen.marginTop),
				getResources().getDimensionPixelSize(R.dimen.marginRight), getResources().getDimensionPixelSize(R.dimen.marginBottom));
		rootLayout.addView(expandLayout, contentsLayoutParams);
		rootLayout.addView(editLayout, contentsLayoutParams);
		setContentView(rootLayout);

		expandLayout.setVisibility(View.VISIBLE);
		editLayout.setVisibility(View.GONE);

		// Setup order matters. setupDarkView runs before the card is filled, loadNotes binds the
		// card views that restoreState and onResume use, and setupEditView must run before
		// restoreState because restoreState clears editTextView.
		if (!readIntentExtras()) {
			Toast.makeText(MemoExpand.this, R.string.error, Toast.LENGTH_SHORT).show();
			finish();
		} else {
			setupDarkView();
			loadNotes();

			setupEditView();

			setupAnimations();

			restoreState(savedInstanceState);

			// Beam support is switched by a boolean resource. handleBeamIntent may insert a
			// received note and reload.
			if (getResources().getBoolean(R.bool.beam))
				handleBeamIntent();

			// Watches the note URI and its descendants for changes while the activity lives.
			// onDestroy unregisters the observer.
			noteObserver = new MemoChangeObserver(this);
			getContentResolver().registerContentObserver(NoteColumns.noteUri, true, noteObserver);
		}
	}

	/**
	 * Builds the message only while the card (not the editor) is showing and cursorPosition points
	 * at a real row. It re-queries that row by _id so the latest stored text is sent. A null
	 * return means nothing is pushed, which also happens for an empty note.
	 */
	@Override
	public NdefMessage createNdefMessage(NfcEvent event) {

		NdefMessage msg = null;
		if ((expandLayout == null || expandLayout.getVisibility() == View.VISIBLE)) {
			if (noteCursor != null && noteCursor.getCount() > 0) {
				if (cursorPosition >= 0 && cursorPosition < noteCursor.getCount()) {
					String[] projection = new String[] { "_id", "folder_index", "note", "title" };
					noteCursor.moveToPosition(cursorPosition);
					int id = noteCursor.getInt(noteCursor.getColumnIndex("_id"));
					Cursor beamCursor = getContentResolver().query(NoteColumns.noteUri, projection, "_id = " + id, null, null);
					if (beamCursor != null) {
						beamCursor.moveToFirst();
						String note = beamCursor.getString(beamCursor.getColumnIndex("note"));
						beamCursor.close();
						if (note != null && note.length() > 0) {
							// The note text is encoded with the platform default charset, and
							// handleBeamIntent decodes it the same way on the receiving side.
							msg = createBeamMessage("application/com.almero.app.notepad", note.getBytes());
						}
					}
				}
			}
		}
		return msg;
	}

	/**
	 * Builds two MIME records with the same type. Record 0 carries the marker string as its
	 * payload and record 1 carries the note bytes. handleBeamIntent reads them back in that order.
	 */
	private NdefMessage createBeamMessage(String mimeType, byte[] payload) {
		byte[] mimeBytes = mimeType.getBytes(Charset.forName("US-ASCII"));
		byte[] type = "SAVE_AND_SHOW_NOTE".getBytes();
		NdefRecord rtdRec = new NdefRecord(NdefRecord.TNF_MIME_MEDIA, mimeBytes, new byte[0], type);
		NdefRecord mimeRec = new NdefRecord(NdefRecord.TNF_MIME_MEDIA, mimeBytes, new byte[0], payload);
		return new NdefMessage(new NdefRecord[] { rtdRec, mimeRec });
	}

	/**
	 * Uses the same visibility and position checks as createNdefMessage. It re-queries the row
	 * and, if the query returns a cursor, tells uiHandler with message 1.
	 */
	@Override
	public void onNdefPushComplete(NfcEvent event) {
		// Notifies the handler that the push has completed
		if ((expandLayout == null || expandLayout.getVisibility() == View.VISIBLE)) {
			if (noteCursor != null && noteCursor.getCount() > 0) {
				if (cursorPosition >= 0 && cursorPosition < noteCursor.getCount()) {
					String[] projection = new String[] { "_id", "folder_index", "note", "title" };

					noteCursor.moveToPosition(cursorPosition);
					int id = noteCursor.getInt(noteCursor.getColumnIndex("_id"));
					Cursor beamCursor = getContentResolver().query(NoteColumns.noteUri, projection, "_id = " + id, null, null);
					if (beamCursor != null) {
						beamCursor.moveToFirst();
						uiHandler.obtainMessage(1).sendToTarget();
						beamCursor.close();
					}
				}
			}
		}
	}

	/**
	 * Stores a received note in folder_index 1 with the default view font size. If the folder
	 * table has no rows, one blank folder row is inserted first. Returns the URI of the new note
	 * row.
	 */
	private Uri insertNote(String note) {
		ContentValues values = new ContentValues();
		values.put("folder_index", 1);
		values.put("note", note);
		values.put("font_size", getResources().getDimensionPixelSize(R.dimen.view_font_size));
		final ContentResolver resolver = getContentResolver();
		final Cursor folderCursor = resolver.query(FolderColumns.folderUri, new String[] { "_id" }, null, null, null);
		if (folderCursor != null) {
			if (folderCursor.getCount() == 0) {
				ContentValues foldervalues = new ContentValues();
				resolver.insert(FolderColumns.folderUri, foldervalues);
			}
			folderCursor.close();
		}
		return resolver.insert(NoteColumns.noteUri, values);
	}

	/**
	 * Registers this activity for both NFC callbacks, then handles an NDEF_DISCOVERED launch. The
	 * note is inserted only when record 0's payload equals the marker that createBeamMessage
	 * writes.
	 */
	void handleBeamIntent() {
		nfcAdapter = NfcAdapter.getDefaultAdapter(this);
		if (nfcAdapter != null) {
			// Register message callback
			nfcAdapter.setNdefPushMessageCallback(this, this);
			// Register callback for Push complete
			nfcAdapter.setOnNdefPushCompleteCallback(this, this);
			Intent intent = getIntent();

			Uri msgUri = null;
			if (NfcAdapter.ACTION_NDEF_DISCOVERED.equals(intent.getAction())) {
				Parcelable[] rawMsgs = intent.getParcelableArrayExtra(NfcAdapter.EXTRA_NDEF_MESSAGES);
				NdefMessage msg = (NdefMessage) rawMsgs[0];
				String type = new String((msg.getRecords()[0]).getPayload());
				String note = new String((msg.getRecords()[1]).getPayload());
				if (type != null) {
					if (type.length() > 0) {
						if (type.equals("SAVE_AND_SHOW_NOTE"))
							msgUri = insertNote(note);
					}
				}
				// Clearing the action means a later call on the same Intent object takes the
				// non-NFC path and does not insert the note again.
				intent.setAction(null);
			}
			if (msgUri != null) {
				final String[] noteProjection = new String[] { "_id", "folder_index", "note", };

				ContentResolver resolver = getContentResolver();
				Cursor cursor = resolver.query(msgUri, noteProjection, null, null, null);
				cursor.moveToFirst();
				// Pointing noteId at the new row lets loadNotes set cursorPosition to it, so the
				// received note is shown first.
				noteId = cursor.getInt(0);

				if (cursor != null) {
					cursor.close();
				}
				loadNotes();
			}

		}
	}

	/**
	 * One Toast is created on first use and reused, so a new message replaces the text of the
	 * current one instead of queueing behind it.
	 */
	private static Toast toast;

	private static void showToast(Context context, int resId, int duration) {
		if (toast == null)
			toast = Toast.makeText(context, "", Toast.LENGTH_SHORT);

		toast.setText(resId);
		toast.show();
	}

	private IntentReceiver receiver;

	/**
	 * IntentReceiver forwards matching broadcasts to onIntentReceived.
	 */
	private void registerExtendReceiver() {
		receiver = new IntentReceiver();
		receiver.setIntentListener(this);
		IntentFilter intentFilter = new IntentFilter("com.almero.app.widgetnote.extend_data");

		registerReceiver(receiver, intentFilter);
	}

	/**
	 * 5 × 1024 × 1024 = 5,242,880 bytes. At or below this much free space, back and onPause show a
	 * storage warning instead of saving.
	 */
	static final long LOW_STORAGE_BYTES = 5 * 1024 * 1024;

	/**
	 * Free bytes on the data partition, computed as available blocks × block size. For example,
	 * 1,000 blocks × 4,096 bytes gives 4,096,000, which is below the threshold, so saving is
	 * refused.
	 */
	static long availableStorageBytes() {

		StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
		long availableBlocks = stat.getAvailableBlocks();

		return (availableBlocks * stat.getBlockSize());
	}

	@Override
	protected void onPause() {
		super.onPause();
		// toggleKeyboard(false) clears keyboardShown when it was set, so it is set back to true
		// here for onResume to restore the keyboard.
		if (keyboardShown) {
			toggleKeyboard(false);
			keyboardShown = true;
		} else {
			toggleKeyboard(false);
		}
		// Unless the screen is already leaving on purpose, a pause saves any open edit (when
		// storage allows) and finishes. The card is not kept in the background.
		if (!finishing) {
			if (editLayout.getVisibility() == View.VISIBLE) {
				if (availableStorageBytes() <= LOW_STORAGE_BYTES) {
					Toast.makeText(getApplicationContext(), R.string.storageshortage, Toast.LENGTH_SHORT).show();
				} else {
					saveNote(false, false);
				}
			}
			finish();
		}
		finishing = false;
		resumed = false;
		// Records the _id at cursorPosition so that a later loadNotes can find the same note even
		// if the order has changed.
		if (noteCursor != null) {
			if (noteCursor.getCount() > cursorPosition) {
				if (cursorPosition >= 0) {
					noteCursor.moveToPosition(cursorPosition);
					noteId = noteCursor.getInt(noteCursor.getColumnIndex("_id"));
				}
			}
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		if (launchingExternal)
			launchingExternal = false;

		// Right after creation the notes are already loaded, so the first resume does not query
		// again.
		if (!fromIntent)
			loadNotes();

		fromIntent = false;

		// For the one input method matched by its settings string, the soft input mode is saved
		// and forced to always visible. Other input methods get the keyboard only while the editor
		// is showing.
		if (keyboardShown) {

			if (Settings.Secure.getString(getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD).equals(
					"com.google.android.inputmethod.korean/.KoreanIme")) {
				Window currentwindow = getWindow();
				savedSoftInputMode = currentwindow.getAttributes().softInputMode;
				currentwindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

			} else {
				if (editLayout != null && editLayout.getVisibility() == View.VISIBLE) {
					toggleKeyboard(true);
				} else
					toggleKeyboard(false);
			}
		} else if (noteCursor != null && noteCursor.getCount() > 0) {

			// Without a remembered keyboard, KeyboardToggleRunnable runs after 200 ms, and the
			// date label is rebuilt from the current row's modified time.
			if (editTextView != null) {
				editTextView.postDelayed(new KeyboardToggleRunnable(this), 200);
			}

			if (expandTitleView != null) {
				noteCursor.moveToPosition(cursorPosition);
				currentModified = noteCursor.getLong(noteCursor.getColumnIndex("modified"));
				currentDateText = NotePadDatabase.formatDateTime(this, currentModified);
				expandDateView.setText(currentDateText);
			}
		}

		resumed = true;
	}

	/**
	 * Needs a non-empty cursor and a cursorPosition below its count. It stores the shown note's
	 * _id in the widget's row and broadcasts a widget update for widgetId.
	 */
	private void saveWidgetNote() {

		if (noteCursor != null) {
			int cnt = noteCursor.getCount();
			if (cnt > 0 && cnt > cursorPosition) {
				noteCursor.moveToPosition(cursorPosition);
				int row_id = NotePadDatabase.getWidgetRowId(this, widgetId);
				int note_id = noteCursor.getInt(noteCursor.getColumnIndex("_id"));
				ContentValues values = new ContentValues();
				values.put("widget_id", widgetId);
				values.put("note_id", note_id);
				NotePadDatabase.updateWidget(this, row_id, values);

				Intent i = new Intent("com.almero.app.notepad.NOTEPAD_APPWIDGET_UPDATE");
				i.putExtra("widget_id", widgetId);
				sendBroadcast(i);
			}
		}
	}

	@Override
	protected void onDestroy() {
		// Runs before the cursor is closed below, because it reads _id from noteCursor.
		saveWidgetNote();
		unregisterReceiver(receiver);

		busy = false;

		if(noteCursor!=null){
			noteCursor.close();
			noteCursor=null;
		}
		
		// The observer is removed before super.onDestroy. After that, all view, listener and
		// string fields are dropped.
		if(noteObserver!=null)getContentResolver().unregisterContentObserver(noteObserver);
		noteObserver=null;
		super.onDestroy();

		if (rootLayout != null) {
			rootLayout = null;
		}
		if (darkLayout != null) {
			darkLayout = null;
		}
		if (expandLayout != null) {
			expandLayout = null;
		}
		if (editLayout != null) {
			editLayout = null;
		}
		if (darkView != null) {
			darkView = null;
		}
		if (expandBaseLayout != null) {
			expandBaseLayout = null;
		}
		if (expandTitleView != null) {
			expandTitleView = null;
		}
		if (expandDateView != null) {
			expandDateView = null;
		}
		if (expandTextView != null) {
			expandTextView = null;
		}
		if (expandScrollView != null) {
			expandScrollView = null;
		}
		if (pageLayout != null) {
			pageLayout.clearAnimation();
		}
		pageLayout = null;
		if (pageTitleView != null) {
			pageTitleView = null;
		}
		if (pageDateView != null) {
			pageDateView = null;
		}
		if (pageTextView != null) {
			pageTextView = null;
		}
		if (pageScrollView != null) {
			pageScrollView = null;
		}
		if (expandTopLayout != null) {
			expandTopLayout = null;
		}
		if (addButton != null) {
			addButton = null;
		}
		if (sendButton != null) {
			sendButton = null;
		}
		if (editButton != null) {
			editButton = null;
		}
		if (leftPageButton != null) {
			leftPageButton = null;
		}
		if (rightPageButton != null) {
			rightPageButton = null;
		}
		if (currentNote != null) {
			currentNote = null;
		}
		if (currentDateText != null) {
			currentDateText = null;
		}
		if (currentTitle != null) {
			currentTitle = null;
		}
		if (editBaseLayout != null) {
			editBaseLayout = null;
		}
		if (editSureButton != null) {
			editSureButton = null;
		}
		if (editTitleView != null) {
			editTitleView = null;
		}
		if (editTextView != null) {
			editTextView = null;
		}
		if (previousNoteText != null) {
			previousNoteText = null;
		}

		if (darkRunnable != null) {
			darkRunnable = null;
		}
		if (darkTouchListener != null) {
			darkTouchListener = null;
		}
		if (titleClickListener != null) {
			titleClickListener = null;
		}
		if (addClickListener != null) {
			addClickListener = null;
		}
		if (sendClickListener != null) {
			sendClickListener = null;
		}
		if (editClickListener != null) {
			editClickListener = null;
		}
		if (previousClickListener != null) {
			previousClickListener = null;
		}
		if (nextClickListener != null) {
			nextClickListener = null;
		}
		if (sureClickListener != null) {
			sureClickListener = null;
		}
		if (pageCountView != null) {
			pageCountView = null;
		}
		if (pageCountText != null) {
			pageCountText = null;
		}

		if (expandBaseBack != null) {
			expandBaseBack = null;
		}
		if (expandOutlineTop != null) {
			expandOutlineTop = null;
		}
		if (expandOutlineBottom != null) {
			expandOutlineBottom = null;
		}
		if (expandOutlineLeft != null) {
			expandOutlineLeft = null;
		}
		if (expandOutlineRight != null) {
			expandOutlineRight = null;
		}
		if (pageBack != null) {
			pageBack = null;
		}
		if (expandDivisionLine != null) {
			expandDivisionLine = null;
		}
		if (pageDivisionLine != null) {
			pageDivisionLine = null;
		}
		if (editDivisionLine != null) {
			editDivisionLine = null;
		}
		if (editBaseBack != null) {
			editBaseBack = null;
		}
		if (editOutlineTop != null) {
			editOutlineTop = null;
		}
		if (editOutlineBottom != null) {
			editOutlineBottom = null;
		}
		if (editOutlineLeft != null) {
			editOutlineLeft = null;
		}
		if (editOutlineRight != null) {
			editOutlineRight = null;
		}

		// Open dialogs are dismissed so they are not left attached to a destroyed window.
		if (shareDialog != null)
			shareDialog.dismiss();

		if (linkDialog != null)
			linkDialog.dismiss();

		NotePadDatabase.clearAnimations(pageAnimations);
		pageAnimations = null;
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Only the edit-mode flag is saved. restoreState reads it back under the same key.
		super.onSaveInstanceState(outState);
		boolean isEdit = editLayout.getVisibility() == View.VISIBLE;
		outState.putBoolean("edit_mode", isEdit);
	}

	/**
	 * Missing extras default to 0. folderIndex 0 makes loadNotes show all folders, and noteId 0
	 * means no particular note is selected. Setting fromIntent makes the next loadNotes bind
	 * views.
	 */
	private boolean readIntentExtras() {
		Intent intent = getIntent();

		widgetId = intent.getIntExtra("widget_id", 0);
		folderIndex = intent.getIntExtra("folder_index", 0);
		noteId = intent.getIntExtra("note_id", 0);
		bgColor = intent.getIntExtra("bg_color", 0);
		text1Color = intent.getIntExtra("text1_color", 0);
		text2Color = intent.getIntExtra("text2_color", 0);
		text3Color = intent.getIntExtra("text3_color", 0);
		outlineColor = intent.getIntExtra("outline_color", 0);

		fromIntent = true;

		return true;
	}

	private RelativeLayout rootLayout;

	/**
	 * Resets to the first note. The ids are always overwritten (0 when absent), and colors change
	 * only when present. It does not redraw anything; the new values take effect on the next
	 * loadNotes.
	 */
	@Override
	public void onIntentReceived(Intent intent) {

		cursorPosition = 0;

		widgetId = intent.getIntExtra("widget_id", 0);
		folderIndex = intent.getIntExtra("folder_index", 0);
		noteId = intent.getIntExtra("note_id", 0);
		if (intent.hasExtra("bg_color"))
		bgColor = intent.getIntExtra("bg_color", 0);
		if (intent.hasExtra("text1_color"))
		text1Color = intent.getIntExtra("text1_color", 0);
		if (intent.hasExtra("text2_color"))
		text2Color = intent.getIntExtra("text2_color", 0);
		if (intent.hasExtra("text3_color"))
		text3Color = intent.getIntExtra("text3_color", 0);
		if (intent.hasExtra("outline_color"))
		outlineColor = intent.getIntExtra("outline_color", 0);

	}

	View darkView;
	/**
	 * Posted by setupDarkView when animations are on, starting from darkLevel 0.
	 */
	Runnable darkRunnable = new BackgroundDarkenRunnable(this);
	private View.OnTouchListener darkTouchListener = new OutsideTouchListener(this);
	private View.OnClickListener titleClickListener = new OpenNotepadClickListener(this);
	private View.OnClickListener addClickListener = new TitleResetClickListener(this);
	private View.OnClickListener sendClickListener = new SendClickListener(this);
	private View.OnClickListener editClickListener = new EditClickListener(this);
	private View.OnClickListener previousClickListener = new PrevPageClickListener(this);
	private View.OnClickListener nextClickListener = new NextPageClickListener(this);
	private View.OnClickListener sureClickListener = new StorageCheckClickListener(this);

	private void setupDarkView() {

		darkView = findViewById(R.id.memo_dark_view);
		darkView.setOnTouchListener(darkTouchListener);

		if (NotePadDatabase.isAnimationEnabled(this)) {
			darkLevel = 0;

			darkView.post(darkRunnable);
		} else
			darkLevel = 9;

		// The alpha byte is darkLevel × 0x10 and the low blue byte is 1. For level 9 that gives
		// 0x90000001, an alpha of 144 out of 255; level 0 gives 0x00000001, which is fully
		// transparent.
		int color = 0x10000000 * darkLevel + 0x1;

		darkView.setBackgroundColor(color);
	}

	private ViewGroup expandBaseLayout;
	private TextView expandTitleView;
	private TextView expandDateView;
	TextView expandTextView;
	MotionScrollView expandScrollView;

	private ViewGroup pageLayout;
	private TextView pageTitleView;
	private TextView pageDateView;
	private TextView pageTextView;
	private ScrollView pageScrollView;

	ViewGroup expandTopLayout;
	Button addButton;
	Button sendButton;
	Button editButton;
	ImageButton leftPageButton;
	ImageButton rightPageButton;

	private TextView pageCountView;

	private View expandDivisionLine;
	private View expandBaseBack;
	private View expandOutlineTop;
	private View expandOutlineBottom;
	private View expandOutlineLeft;
	private View expandOutlineRight;
	private View pageDivisionLine;
	private View pageBack;

	View expandLayout;
	View editLayout;

	final void loadNotes() {

		// Settings are reloaded first because the sort mode and the password flag below come from
		// NotePadSettings.
		NotePadDatabase.loadSettings(this);

		String selection = "deleted = 0";
		// A positive folderIndex limits the query to that folder and uses the folder's own sort
		// order, but only if the folder is unlocked and has a name. Otherwise the screen finishes.
		// With all folders and password protection on, every locked folder is excluded. For
		// example, locked folders 3 and 5 give "deleted = 0 AND folder_index != 3 AND folder_index
		// != 5".
		if (folderIndex > 0) {
			if (!NotePadDatabase.isFolderLocked(this, folderIndex) && NotePadDatabase.getFolderName(this, folderIndex).length() != 0) {
				NotePadSettings.sortMode = NotePadDatabase.getFolderSortOrder(this, folderIndex);
				selection += (" AND folder_index = " + folderIndex);
			} else {
				finish();
				return;
			}
		} else if (NotePadSettings.passwordOff == false) {
			List<Integer> lockedFolderIds = NotePadDatabase.getLockedFolderIds(this);
			for (int i = 0; i < lockedFolderIds.size(); i++) {
				selection += (" AND folder_index != " + lockedFolderIds.get(i));
			}
		}
		String orderBy = "modified DESC";
		// Mode 0 shows newest first, 1 oldest first, 2 text ascending with ties newest first, and
		// 3 text descending. Any other value keeps newest first.
		switch (NotePadSettings.sortMode) {
			case 0:
				orderBy = "modified DESC";
				break;
			case 1:
				orderBy = "modified ASC";
				break;
			case 2:
				orderBy = "note COLLATE LOCALIZED ASC, modified DESC";
				break;
			case 3:
				orderBy = "note COLLATE LOCALIZED DESC";
				break;
		}
		// The previous cursor is closed before it is replaced, so only one cursor is held at a
		// time.
		if (noteCursor != null) {
			noteCursor.close();
			noteCursor = null;
		}
		noteCursor = getContentResolver().query(NoteColumns.noteUri, PROJECTION, selection, null, orderBy);
		 
		if (noteCursor.getCount() <= 0)	noteId=0;
			 
		// If noteId is not found, cursorPosition keeps its old value and is clamped further down.
		if (forceReload || noteId > 0) {
			forceReload = false;
			for (int position = 0; position < noteCursor.getCount(); position++) {
				noteCursor.moveToPosition(position);
				if (noteCursor.getInt(noteCursor.getColumnIndex("_id")) == noteId) {
					cursorPosition = position;
					break;
				}
			}
		}
		// Views are looked up and listeners attached only on the load that follows
		// readIntentExtras. Later loads reuse the stored fields.
		if (fromIntent) {
			expandBaseLayout = findViewById(R.id.memo_expand_base_layout);
			expandTitleView = findViewById(R.id.memo_expand_base_title);
			expandDateView = findViewById(R.id.memo_expand_base_datetime);
			expandTextView = findViewById(R.id.memo_expand_base_text);
			expandScrollView = findViewById(R.id.memo_expand_base_scroll);
			expandBaseBack = findViewById(R.id.memo_expand_base_back);
			expandOutlineTop = findViewById(R.id.memo_expand_outline_top);
			expandOutlineBottom = findViewById(R.id.memo_expand_outline_bottom);
			expandOutlineLeft = findViewById(R.id.memo_expand_outline_left);
			expandOutlineRight = findViewById(R.id.memo_expand_outline_right);
			expandDivisionLine = findViewById(R.id.memo_expand_division_line);

			pageLayout = findViewById(R.id.memo_expand_page_layout);
			pageTitleView = findViewById(R.id.memo_expand_page_title);
			pageDateView = findViewById(R.id.memo_expand_page_datetime);
			pageTextView = findViewById(R.id.memo_expand_page_text);
			pageScrollView = findViewById(R.id.memo_expand_page_scroll);
			pageBack = findViewById(R.id.memo_expand_page_back);
			pageDivisionLine = findViewById(R.id.memo_page_division_line);

			expandTopLayout = findViewById(R.id.memo_expand_top_layout);
			addButton = findViewById(R.id.memo_expand_add_button);
			sendButton = findViewById(R.id.memo_expand_send_button);
			editButton = findViewById(R.id.memo_expand_edit_button);
			leftPageButton = findViewById(R.id.memo_expand_left_page);
			rightPageButton = findViewById(R.id.memo_expand_right_page);

			expandTitleView.setOnClickListener(titleClickListener);
			expandDateView.setOnClickListener(titleClickListener);
			addButton.setOnClickListener(addClickListener);
			sendButton.setOnClickListener(sendClickListener);
			editButton.setOnClickListener(editClickListener);
			leftPageButton.setOnClickListener(previousClickListener);
			rightPageButton.setOnClickListener(nextClickListener);

			pageCountView = findViewById(R.id.memo_page_cnt);
			expandScrollView.setScrollbarFadingEnabled(true);
			pageScrollView.setScrollbarFadingEnabled(true);

			// Web and email links are always detected, and phone numbers only when a resource
			// enables calling. Links are not clickable by default; the movement method sends taps
			// to linkCallback, which shows a menu instead.
			int linkMask = Linkify.WEB_URLS | Linkify.EMAIL_ADDRESSES;
			boolean supportPhoneLink = getResources().getBoolean(R.bool.call_enable);
			if (supportPhoneLink) {
				linkMask |= Linkify.PHONE_NUMBERS;
			}
			expandTextView.setAutoLinkMask(linkMask);
			pageTextView.setAutoLinkMask(linkMask);
			pageTextView.setLinksClickable(false);
			expandTextView.setLinksClickable(false);
			enableLinkMovement(expandTextView);
			GestureDetector gestureDetector = new GestureDetector(new SwipeGestureListener(this));
			expandScrollView.setGestureDetector(gestureDetector);
	}

		// With no notes, a placeholder title is shown and the paging, send, edit and count views
		// are hidden.
		if (noteCursor == null || noteCursor.getCount() == 0) {

			expandTitleView.setText(R.string.no_memo);
			expandDateView.setText("");
			expandTextView.setText("");
			leftPageButton.setVisibility(View.INVISIBLE);
			rightPageButton.setVisibility(View.INVISIBLE);
			sendButton.setVisibility(View.INVISIBLE);
			editButton.setVisibility(View.INVISIBLE);
			pageCountView.setVisibility(View.INVISIBLE);
		} else {
			// Wraps back to the first note when the remembered position is beyond the current
			// count, for example after notes were deleted.
			if (cursorPosition >= noteCursor.getCount()) {
				cursorPosition = 0;
			}
			sendButton.setEnabled(true);
			editButton.setEnabled(true);
			noteCursor.moveToPosition(cursorPosition);
			currentTitle = noteCursor.getString(noteCursor.getColumnIndex("title"));
			currentNote = noteCursor.getString(noteCursor.getColumnIndex("note"));
			currentModified = noteCursor.getLong(noteCursor.getColumnIndex("modified"));
			currentDateText = NotePadDatabase.formatDateTime(this, currentModified);
			expandTextView.setText(currentNote);
			expandTitleView.setText(currentTitle);
			expandDateView.setText(currentDateText);

			// The page count is 1-based, so position 2 of 5 notes shows "3/5".
			pageCountText = (cursorPosition + 1) + "/" + noteCursor.getCount();
			pageCountView.setText(pageCountText);
			leftPageButton.setVisibility(View.VISIBLE);
			rightPageButton.setVisibility(View.VISIBLE);
			sendButton.setVisibility(View.VISIBLE);
			editButton.setVisibility(View.VISIBLE);
			pageCountView.setVisibility(View.VISIBLE);

			// Scrolls to the top now, and again after 100 ms through ScrollToTopRunnable.
			expandScrollView.scrollTo(0, 0);
			expandTextView.postDelayed(new ScrollToTopRunnable(this), 100);
			expandScrollView.setVisibility(View.VISIBLE);
		}

		// Colors are applied on every load, so colors changed by onIntentReceived show up the next
		// time notes are loaded.
		expandBaseBack.setBackgroundColor(bgColor);
		expandOutlineTop.setBackgroundColor(outlineColor);
		expandOutlineBottom.setBackgroundColor(outlineColor);
		expandOutlineLeft.setBackgroundColor(outlineColor);
		expandOutlineRight.setBackgroundColor(outlineColor);
		expandTitleView.setTextColor(text1Color);
		expandDateView.setTextColor(text2Color);
		expandTextView.setTextColor(text1Color);

		pageBack.setBackgroundColor(bgColor);
		pageTitleView.setTextColor(text1Color);
		pageDateView.setTextColor(text2Color);
		pageTextView.setTextColor(text1Color);
		pageCountView.setTextColor(text1Color);

		// Each button image is tinted with text1Color through colorizeResource.
		addButton.setBackground(new BitmapDrawable(colorizeResource(getApplicationContext(), R.drawable.memo_btn_create_note, text1Color)));
		sendButton.setBackground(new BitmapDrawable(colorizeResource(getApplicationContext(), R.drawable.memo_btn_send, text1Color)));
		editButton.setBackground(new BitmapDrawable(colorizeResource(getApplicationContext(), R.drawable.memo_btn_edit, text1Color)));
		leftPageButton.setBackground(new BitmapDrawable(colorizeResource(getApplicationContext(), R.drawable.btn_flicking_l_n, text1Color)));
		rightPageButton.setBackground(new BitmapDrawable(colorizeResource(getApplicationContext(), R.drawable.btn_flicking_r_n, text1Color)));
		expandDivisionLine.setBackgroundColor(text1Color);
		pageDivisionLine.setBackgroundColor(text1Color);

	}

	private View darkLayout;

	private ViewGroup editBaseLayout;
	private Button editSureButton;
	TextView editTitleView;
	private EditTextEx editTextView;

	private View editBaseBack;
	private View editOutlineTop;
	private View editOutlineBottom;
	private View editOutlineLeft;
	private View editOutlineRight;
	private View editDivisionLine;

	private void setupEditView() {
		editBaseLayout = findViewById(R.id.memo_edit_base_layout);
		editSureButton = findViewById(R.id.memo_edit_button);
		editTitleView = findViewById(R.id.memo_edit_title);
		editTextView = findViewById(R.id.memo_edit_edit);
		editBaseBack = findViewById(R.id.memo_edit_base_back);
		editOutlineTop = findViewById(R.id.memo_edit_outline_top);
		editOutlineBottom = findViewById(R.id.memo_edit_outline_bottom);
		editOutlineLeft = findViewById(R.id.memo_edit_outline_left);
		editOutlineRight = findViewById(R.id.memo_edit_outline_right);
		editDivisionLine = findViewById(R.id.memo_edit_division_line);
		editBaseBack.setBackgroundColor(bgColor);
		editOutlineTop.setBackgroundColor(outlineColor);
		editOutlineBottom.setBackgroundColor(outlineColor);
		editOutlineLeft.setBackgroundColor(outlineColor);
		editOutlineRight.setBackgroundColor(outlineColor);
		editDivisionLine.setBackgroundColor(text1Color);
		editTitleView.setTextColor(text1Color);
		editTitleView.setHintTextColor(text3Color);
		editTextView.setTextColor(text1Color);
		editTextView.setHintTextColor(text3Color);
		editSureButton.setBackground(new BitmapDrawable(colorizeResource(getApplicationContext(), R.drawable.memo_btn_sure, text1Color)));

		// The title is limited to 100 and the body to 10,000 through LengthLimitFilter.
		// onTextChanged also reverts body text longer than 10,000.
		editTitleView.setFilters(new InputFilter[] { new LengthLimitFilter(this, 100) });

		editSureButton.setOnClickListener(sureClickListener);
		editTextView.setGravity(Gravity.TOP);
		editTextView.setFilters(new InputFilter[] { new LengthLimitFilter(this, 10000) });
		// The activity watches its own editor: beforeTextChanged keeps a copy that onTextChanged
		// restores when the limit is exceeded.
		editTextView.addTextChangedListener(this);
		editTextView.setScrollContainer(false);
		editTextView.setSelection(editTextView.length());
		// The editor action and the pre-IME back key are handled by listeners that call back into
		// this activity.
		editTextView.setOnEditorActionListener(new StorageCheckEditorListener(this));
		editTextView.setOnKeyPreImeListener(new EditBackKeyListener(this));

	}

	/**
	 * The left-out animation becomes index 0 ("previous") and the right-in animation index 1
	 * ("next"). Each listener is given its index so it can call applyPageAnimation with the
	 * matching animationNum.
	 */
	private void setupAnimations() {
		Animation leftExpand = NotePadDatabase.loadAnimation(this, R.anim.view_left_out);
		Animation rightExpand = NotePadDatabase.loadAnimation(this, R.anim.view_right_in);

		pageAnimations = new Animation[] { leftExpand, rightExpand };
		pageAnimations[0].setAnimationListener(new MemoAnimationListener(this, 0));
		pageAnimations[1].setAnimationListener(new MemoAnimationListener(this, 1));
	}

	// Restores edit mode, or opens the editor when there are no notes
	private void restoreState(Bundle savedInstanceState) {
		boolean isEdit = false;
		if (savedInstanceState != null) {
			isEdit = savedInstanceState.getBoolean("edit_mode", false);
		}

		if (isEdit) {
			enterEditMode();
		}

		else if (noteCursor == null || noteCursor.getCount() == 0) {
			// With no notes to show, the editor opens empty and the keyboard is requested after
			// 200 ms.
			editTextView.setText(null);
			expandLayout.setVisibility(View.GONE);
			editLayout.setVisibility(View.VISIBLE);
			editTextView.postDelayed(new KeyboardToggleRunnable(this), 200);
		}
	}

	/**
	 * animationNum 0 is previous and 1 is next. Step 0 shows the pageLayout overlay and starts its
	 * animation, and step 2 finishes it. The overlay's animation is swapped only when a different
	 * one is attached. Other step values do nothing.
	 */
	final void applyPageAnimation(int animationNum, int step, boolean immediate) {
		if (animationNum == 0)// previous
		{
			if (step == 0) {
				pageLayout.setVisibility(View.VISIBLE);
				pageLayout.setPersistentDrawingCache(ViewGroup.PERSISTENT_ANIMATION_CACHE);
				if (pageLayout.getAnimation() == null) {
					pageLayout.setAnimation(pageAnimations[animationNum]);
				} else if (!pageLayout.getAnimation().equals(pageAnimations[animationNum])) {
					pageLayout.clearAnimation();
					pageLayout.setAnimation(pageAnimations[animationNum]);
				}
				pageLayout.startAnimation(pageAnimations[animationNum]);
			} else if (step == 2) // ending
			{
				// For previous, the card already shows the new note. When the text is longer than
				// maxLineCount, scrolling to 1 and back to 0 resets the scroll view. With no card
				// views, the overlay is left as it is.
				if (immediate) {
					if (expandTextView != null && expandScrollView != null) {
						if (expandTextView.getLineCount() > maxLineCount) {
							expandScrollView.scrollTo(0, 1);
							expandScrollView.scrollTo(0, 0);
						}
					} else
						return;
				}
				pageLayout.setVisibility(View.GONE);

			}
		} else if (animationNum == 1) //next
		{
			if (step == 0) // starting

			{
				pageLayout.setVisibility(View.VISIBLE);
				pageLayout.setPersistentDrawingCache(ViewGroup.PERSISTENT_ANIMATION_CACHE);
				if (pageLayout.getAnimation() == null) {
					pageLayout.setAnimation(pageAnimations[animationNum]);
				} else if (!pageLayout.getAnimation().equals(pageAnimations[animationNum])) {
					pageLayout.clearAnimation();
					pageLayout.setAnimation(pageAnimations[animationNum]);
				}
				pageLayout.startAnimation(pageAnimations[animationNum]);
			}

			else if (step == 2) // ending
			{

				// For next, the new note is copied from the cursor into the card only at the end,
				// while the overlay has been sliding it in.
				noteCursor.moveToPosition(cursorPosition);
				currentTitle = noteCursor.getString(noteCursor.getColumnIndex("title"));
				currentNote = noteCursor.getString(noteCursor.getColumnIndex("note"));
				currentModified = noteCursor.getLong(noteCursor.getColumnIndex("modified"));
				currentDateText = NotePadDatabase.formatDateTime(this, currentModified);
				expandTitleView.setText(currentTitle);
				expandDateView.setText(currentDateText);

				pageCountText = (cursorPosition + 1) + "/" + noteCursor.getCount();
				pageCountView.setText(pageCountText);
				expandTextView.setText(currentNote);

				if (immediate) {
					expandScrollView.scrollTo(0, 0);
					expandTextView.postDelayed(new ScrollToTopRunnable(this), 100);
				}
				pageLayout.setVisibility(View.GONE);
			}
		}
	}

	private void enableLinkMovement(TextView view) {
		UrlLinkMovementMethod linkMovementMethod = new UrlLinkMovementMethod();
		linkMovementMethod.setUrlSpanListener(linkCallback);
		view.setMovementMethod(linkMovementMethod);
	}

	/**
	 * Needs more than one note. It first finishes any pending "next" step, copies the old card
	 * into the overlay, then moves back with wrap-around: (0 + 5 − 1) % 5 = 4. The card is filled
	 * with the new note and the overlay slides out over it.
	 */
	final void showPreviousNote() {
		if (noteCursor.getCount() > 1) {

			applyPageAnimation(1, 2, false);
			pageTitleView.setText(expandTitleView.getText());

			pageCountText = (cursorPosition + 1) + "/" + noteCursor.getCount();
			pageCountView.setText(pageCountText);
			pageTextView.setText(expandTextView.getText());
			pageTitleView.setText(expandTitleView.getText());
			pageDateView.setText(expandDateView.getText());
			cursorPosition = (cursorPosition + noteCursor.getCount() - 1) % noteCursor.getCount();
			noteCursor.moveToPosition(cursorPosition);

			currentTitle = noteCursor.getString(noteCursor.getColumnIndex("title"));
			currentNote = noteCursor.getString(noteCursor.getColumnIndex("note"));
			currentModified = noteCursor.getLong(noteCursor.getColumnIndex("modified"));
			currentDateText = NotePadDatabase.formatDateTime(this, currentModified);
			expandTitleView.setText(currentTitle);
			expandDateView.setText(currentDateText);

			pageCountText = (cursorPosition + 1) + "/" + noteCursor.getCount();
			pageCountView.setText(pageCountText);
			expandTextView.setText(currentNote);
			expandScrollView.scrollTo(0, 0);

			applyPageAnimation(0, 0, true);
		}
	}

	/**
	 * Also needs more than one note. It moves forward with wrap-around, (4 + 1) % 5 = 0, and fills
	 * only the overlay. The card is updated when the next animation reaches step 2.
	 */
	final void showNextNote() {
		if (noteCursor.getCount() > 1) {

			applyPageAnimation(1, 2, false);

			cursorPosition = (cursorPosition + 1) % noteCursor.getCount();
			noteCursor.moveToPosition(cursorPosition);

			currentTitle = noteCursor.getString(noteCursor.getColumnIndex("title"));
			currentNote = noteCursor.getString(noteCursor.getColumnIndex("note"));
			currentModified = noteCursor.getLong(noteCursor.getColumnIndex("modified"));
			currentDateText = NotePadDatabase.formatDateTime(this, currentModified);
			pageDateView.setText(currentDateText);
			pageTitleView.setText(currentTitle);

			pageTextView.setText(currentNote);
			pageScrollView.scrollTo(0, 0);

			applyPageAnimation(1, 0, true);
		}
	}

	/**
	 * Sends the current note text as plain text. The extra boolean marks the Intent as coming from
	 * this app, and nothing happens while launchingExternal is set.
	 */
	final void shareNoteText() {
		if (!launchingExternal) {
			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.setType("text/plain");
			intent.putExtra(Intent.EXTRA_TEXT, currentNote);
			intent.putExtra("com.almero.app.notepad", true);
			shareIntentChooser(intent);
		}
	}

	final void enterEditMode() {
		// noteId 0 makes saveNote insert a new row instead of updating one.
		noteId = 0;
		editTextView.setText(null);
		expandLayout.setVisibility(View.GONE);
		editLayout.setVisibility(View.VISIBLE);
		toggleKeyboard(true);
	}

	final void exitEditMode() {
		expandLayout.setVisibility(View.VISIBLE);
		editLayout.setVisibility(View.GONE);
		// The note list is reloaded so the saved note and its new position appear in the card.
		loadNotes();
		toggleKeyboard(false);

	}

	/**
	 * Opens the notepad launcher on the same folder, sets finishing so onPause neither saves nor
	 * calls finish again, and then closes this screen.
	 */
	final void openNotepad() {
		if (!finishing) {
			Intent i = new Intent();
			i.setClassName("com.almero.app.notepad", "com.almero.app.notepad.NotePadLauncher");
			i.setAction(Intent.ACTION_MAIN);
			i.addCategory(Intent.CATEGORY_LAUNCHER);
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
			i.putExtra("intent_action_view", true);
			i.putExtra("folder_index", folderIndex);

			startActivity(i);
			finishing = true;
			finish();
		}
	}

	final void startEditing() {

		// noteId takes the shown row's _id so that saveNote updates this note.
		noteCursor.moveToPosition(cursorPosition);
		noteId = noteCursor.getInt(noteCursor.getColumnIndex("_id"));

		editTextView.setText(currentNote);
		editTextView.setSelection(editTextView.length());

		// The title hint is set when the title is null or empty.
		if (currentTitle == null) {
			editTitleView.setHint(R.string.input_title_hint);
		}
		if (currentTitle != null && currentTitle.isEmpty())
			editTitleView.setHint(R.string.input_title_hint);
		editTitleView.setText(currentTitle);

		expandLayout.setVisibility(View.GONE);
		editLayout.setVisibility(View.VISIBLE);

		toggleKeyboard(true);
	}

	/**
	 * Shows the keyboard only while the editor is visible and flag is true. Every other case hides
	 * it. When keyboardShown is set, the saved soft input mode is restored before showing or
	 * hiding.
	 */
	final void toggleKeyboard(boolean flag) {
		final InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		if (inputMethodManager != null && editTextView != null) {
			if (editLayout != null && editLayout.getVisibility() == View.VISIBLE) {

				if (flag) {
					if (keyboardShown)
						getWindow().setSoftInputMode(savedSoftInputMode);
					else
						keyboardShown = true;
					editTextView.requestFocus();
					inputMethodManager.showSoftInput(editTextView, InputMethodManager.SHOW_IMPLICIT);
				} else {
					if (keyboardShown) {
						getWindow().setSoftInputMode(savedSoftInputMode);
						keyboardShown = false;
					}
					inputMethodManager.hideSoftInputFromWindow(editTextView.getWindowToken(), 0);
				}
			} else {
				if (keyboardShown) {
					getWindow().setSoftInputMode(savedSoftInputMode);
					keyboardShown = false;

				}
				inputMethodManager.hideSoftInputFromWindow(editTextView.getWindowToken(), 0);
			}
		}
	}

	/**
	 * An empty body either shows a prompt (notify) or just leaves the editor. An existing note
	 * whose body and title are both unchanged only leaves the editor. Otherwise the note is
	 * written with a new modified time.
	 */
	final void saveNote(boolean notify, boolean finish) {
		String title = editTitleView.getText().toString();
		String note = editTextView.getText().toString();
		if (note.length() == 0) {
			if (notify)
				notifySaved(0, R.string.input_text, false);
			else
				exitEditMode();
		} else if (noteId > 0 && currentNote != null && currentNote.equals(note) && currentTitle != null && currentTitle.equals(title)) {
			exitEditMode();
		} else {
			ContentValues values = new ContentValues();

			// A folder that no longer exists falls back to folder 1. folderIndex 0 (all folders)
			// is stored as folder 1 without changing the field.
			if (folderIndex != 0 && folderExists(folderIndex) == false) {
				folderIndex = 1;
			}

			values.put("modified", System.currentTimeMillis());
			values.put("note", note);
			values.put("title", title);
			if (folderIndex != 0 && folderExists(folderIndex)) {
				values.put("folder_index", folderIndex);
			} else {
				values.put("folder_index", 1);
			}
			// Set before writing so that the next loadNotes places cursorPosition on noteId.
			forceReload = true;
			try {

				if (noteId > 0) {
					NotePadDatabase.updateNote(this, noteId, values);
				} else {
					// For a new note, noteId takes the inserted row's id, so a later save of the
					// same text updates that row.
					noteId = NotePadDatabase.insertNote(this, values);
				}
				sendBroadcast(new Intent("com.almero.app.notepad.NOTEPAD_APPWIDGET_UPDATE"));
				if (finish) {
					notifySaved(0, R.string.saved, true);
					exitEditMode();
				} else {
					notifySaved(0, R.string.saved, false);
				}
			} catch (IllegalArgumentException e) {
				finish();
			}
		}
	}

	private boolean folderExists(int folderIndex) {
		// A folder exists when a folder row with that _id is returned.
		Cursor folderCursor = getContentResolver().query(FolderColumns.folderUri, null, "_id = " + folderIndex, null, null);
		boolean exists = folderCursor.getCount() > 0;
		folderCursor.close();
		return exists;
	}

	/**
	 * Shows titleResId as a toast. When finish is true it also leaves edit mode.
	 */
	private void notifySaved(int messageResId, int titleResId, boolean finish) {
		showToast(this, titleResId, Toast.LENGTH_SHORT);
		if (finish)
			exitEditMode();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
			// Back in the editor saves (or warns about low storage) and stays on this screen. Back
			// on the card falls through to the default handling.
			case KeyEvent.KEYCODE_BACK:
				if (busy)
					return false;
				if (editLayout.getVisibility() == View.VISIBLE) {
					if (availableStorageBytes() <= LOW_STORAGE_BYTES) {
						Toast.makeText(getApplicationContext(), R.string.storageshortage, Toast.LENGTH_SHORT).show();
					} else
						saveNote(false, true);
					return true;
				}
			default:
				break;
		}
		return super.onKeyDown(keyCode, event);
	}

	Dialog linkDialog;
	int linkType;
	private String linkValue;
	UrlSpanListener linkCallback = new LinkClickSpanListener(this);

	/**
	 * The link type is decided by the URL scheme. Web links keep the whole URL; for the others,
	 * everything up to the first colon is removed, so "tel:5551234" becomes "5551234".
	 */
	public void onLinkClick(URLSpan span) {
		if (span != null) {
			int type = detectLinkType(span.getURL());
			if (type > 0) {
				showLinkDialog(type, type == Linkify.WEB_URLS ? span.getURL() : span.getURL().substring(span.getURL().indexOf(":") + 1));
			}
		}
	}

	/**
	 * Blocks a second dialog from being built while one is being built.
	 */
	private boolean linkDialogOpen = false;

	/**
	 * Each link type gets its own menu, whose item order matches onWebLinkAction,
	 * onEmailLinkAction and onPhoneLinkAction. Unknown types show nothing.
	 */
	public void showLinkDialog(int type, String value) {
		if (!linkDialogOpen) {
			linkDialogOpen = true;
			this.linkType = type;
			this.linkValue = value;
			switch (linkType) {
				case Linkify.WEB_URLS: {
					linkDialog = new AlertDialog.Builder(this, AlertDialog.THEME_DEVICE_DEFAULT_DARK).setTitle(value).setItems(R.array.link_popup_menu_web_url,
							new LinkMenuClickListener(this)).create();
				}
					break;
				case Linkify.EMAIL_ADDRESSES: {
					linkDialog = new AlertDialog.Builder(this, AlertDialog.THEME_DEVICE_DEFAULT_DARK).setTitle(value).setItems(R.array.link_popup_menu_email,
							new LinkMenuClickListener(this)).create();
				}
					break;
				case Linkify.PHONE_NUMBERS: {
					int arrayResid = R.array.link_popup_menu_phone;
					if (getResources().getBoolean(R.bool.video_call_enable)) {
						arrayResid = R.array.link_popup_menu_phone_all;
					}
					String formattedNumber = PhoneNumberUtils.formatNumber(value);
					String itemString[] = getResources().getStringArray(arrayResid);
					CharSequence[] items = new CharSequence[itemString.length];
					boolean[] enabled = new boolean[itemString.length];
					// For numbers longer than 32 characters, the message item is disabled. It is
					// index 2 when video calling is on and index 1 otherwise, matching the Message
					// case in onPhoneLinkAction.
					for (int i = 0; i < itemString.length; i++) {
						if (getResources().getBoolean(R.bool.video_call_enable)) {
							if (value.length() > 32 && i == 2) {
								enabled[i] = false;
							} else {
								enabled[i] = true;
							}
							items[i] = itemString[i];
						} else {
							if (value.length() > 32 && i == 1) {
								enabled[i] = false;
							} else {
								enabled[i] = true;
							}
							items[i] = itemString[i];
						}
					}
					EnabledTextAdapter enabledTextAdapter = new EnabledTextAdapter(this, items, enabled);
					linkDialog = new AlertDialog.Builder(this, AlertDialog.THEME_DEVICE_DEFAULT_DARK).setTitle(formattedNumber).setAdapter(enabledTextAdapter,
							new LinkMenuClickListener(this)).create();
				}
					break;
				default:
					linkDialogOpen = false;
					return;
			}
			linkDialog.show();
			linkDialog.setOnDismissListener(new LinkDialogDismissListener(this));
			linkDialogOpen = false;
		}
	}

	/**
	 * Item indices depend on the video-call resource in the same way as the menu array. Each
	 * action sets finishing so later menu picks and onPause do not act again.
	 */
	final void onPhoneLinkAction(int which) {
		if (!getResources().getBoolean(R.bool.video_call_enable)) {
			switch (which) {
				case 0:
				//Call
					if (!finishing) {
						String path = "tel:" + linkValue;
						Intent callIntent = new Intent(Intent.ACTION_CALL, Uri.parse(path));
						callIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(callIntent);
						finishing = true;
					}
					break;
				case 1:
				//Message
					if (!finishing) {
						startActivity(new Intent(Intent.ACTION_SENDTO, Uri.fromParts("sms", linkValue, null)));
						finishing = true;
					}
					break;
				case 2:
				//Add contacts
					if (!finishing) {
						Intent intent = new Intent(Intent.ACTION_INSERT_OR_EDIT);
						intent.setType("vnd.android.cursor.item/contact");
						intent.putExtra("phone", linkValue);
						intent.putExtra("phone_type", Phone.TYPE_MOBILE);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);

						startActivity(intent);
						finishing = true;
					}
					break;
				default:
					break;
			}
		} else {
			switch (which) {
				case 0:
				//Call
				{
					if (!finishing) {
						String path = "tel:" + linkValue;
						Intent callIntent = new Intent(Intent.ACTION_CALL, Uri.parse(path));
						callIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(callIntent);
						finishing = true;
					}
				}
					break;
				case 1:
				//Video Call
				{
					// Video calling tries the custom VT action first, then CALL_PRIVILEGED with a
					// "vtcall" fragment. If neither resolves to an activity, nothing is started.
					PackageManager pm = getPackageManager();
					Intent videoCallIntent = new Intent("com.almero.action.VT_CALL", Uri.fromParts("tel", linkValue, null));
					List<ResolveInfo> availableApps = pm.queryIntentActivities(videoCallIntent, 0);

					if (availableApps.size() > 0) {
						if (!finishing) {
							videoCallIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							startActivity(videoCallIntent);
							finishing = true;
						}
					} else {

						videoCallIntent = new Intent("android.intent.action.CALL_PRIVILEGED", Uri.fromParts("tel", linkValue, "vtcall"));
						availableApps = pm.queryIntentActivities(videoCallIntent, 0);

						if (availableApps.size() > 0) {
							if (!finishing) {
								videoCallIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								startActivity(videoCallIntent);
								finishing = true;
							}
						}
					}
				}
					break;
				case 2:
				//Message
				{
					if (!finishing) {
						startActivity(new Intent(Intent.ACTION_SENDTO, Uri.fromParts("sms", linkValue, null)));
						finishing = true;
					}
				}
					break;
				case 3:
				//Add contacts
				{
					if (!finishing) {
						Intent intent = new Intent(Intent.ACTION_INSERT_OR_EDIT);
						intent.setType("vnd.android.cursor.item/contact");
						intent.putExtra("phone", linkValue);
						intent.putExtra("phone_type", Phone.TYPE_MOBILE);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);

						startActivity(intent);
						finishing = true;
					}
				}
					break;
				default:
					break;
			}
		}
	}

	/**
	 * Index 0 adds the address to contacts and index 1 composes an email. If startActivity throws,
	 * an error toast is shown and finishing stays false.
	 */
	final void onEmailLinkAction(int which) {
		switch (which) {
			case 0:
			//Add contacts
				if (!finishing) {
					Intent intent = new Intent(Intent.ACTION_INSERT_OR_EDIT);
					intent.setType("vnd.android.cursor.item/contact");
					intent.putExtra("email", linkValue);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
					try {
						startActivity(intent);
						finishing = true;
					} catch (Exception e) {
						showToast(this, R.string.error, Toast.LENGTH_SHORT);
					}
				}
				break;
			case 1:
			//Send e-mail
				if (!finishing) {
					Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", linkValue, null));
					try {
						startActivity(intent);
						finishing = true;
					} catch (Exception e) {
						showToast(this, R.string.error, Toast.LENGTH_SHORT);
					}

				}
				break;
			default:
				break;
		}
	}

	/**
	 * Index 0 saves the URL through the platform bookmark API, and index 1 opens it in a browsable
	 * activity.
	 */
	final void onWebLinkAction(int which) {
		switch (which) {
			case 0: {
				if (!finishing) {
					Browser.saveBookmark(this, "", linkValue);
					finishing = true;
				}
			}
				break;
			case 1: {
				if (!finishing) {
					final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(linkValue));
					intent.addCategory(Intent.CATEGORY_BROWSABLE);
					startActivity(intent);
					finishing = true;
				}
			}
				break;
			default:
				break;
		}
	}

	/**
	 * The "http" prefix also matches "https". -1 marks an unknown scheme, which onLinkClick
	 * ignores.
	 */
	private int detectLinkType(String url) {
		if (url.startsWith("http")) {
			return Linkify.WEB_URLS;
		} else if (url.startsWith("mailto:")) {
			return Linkify.EMAIL_ADDRESSES;
		} else if (url.startsWith("tel:")) {
			return Linkify.PHONE_NUMBERS;

		}
		return -1;
	}

	@Override
	public void afterTextChanged(Editable s) {
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		// Snapshot taken before each change, so onTextChanged can restore it.
		previousNoteText = s.toString();
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Text longer than 10,000 characters is replaced by the snapshot, the cursor moves to the
		// end, and a limit toast is shown.
		if (s.toString().length() > 10000) {
			editTextView.setText(previousNoteText);
			editTextView.setSelection(editTextView.length());
			notifySaved(0, R.string.input_limit, false);
		}
	}

	Dialog shareDialog;

	/**
	 * Lists the activities that can handle the Intent. With several, they are sorted by label,
	 * three package names are removed, and the rest are offered in a dialog. With exactly one, it
	 * is launched directly, and with none nothing happens.
	 */
	public void shareIntentChooser(Intent intent) {
		final PackageManager pm = getPackageManager();
		Intent startIntent = new Intent(intent);
		List<ResolveInfo> startApps = pm.queryIntentActivities(intent, 0);
		if (startApps.size() > 0) {
			if (startApps.size() > 1) {
				Collections.sort(startApps, new ResolveInfo.DisplayNameComparator(pm));
				// Iterates backward so that removing an entry does not shift entries that have not
				// been checked yet.
				for (int i = startApps.size() - 1; i >= 0; i--) {
					ResolveInfo ri = startApps.get(i);
					if (ri.activityInfo.packageName.equals("com.facebook.katana")) {
						startApps.remove(i);
					} else if (ri.activityInfo.packageName.equals("com.almero.app.notepad")) {
						startApps.remove(i);
					} else if (ri.activityInfo.packageName.equals("com.almero.app.smartbeam")) {
						startApps.remove(i);
					}

				}
				CharSequence[] sharedItems = new CharSequence[startApps.size()];
				Drawable[] sharedItemsIcons = new Drawable[startApps.size()];
				for (int i = 0; i < startApps.size(); i++) {
					ResolveInfo ri = startApps.get(i);
					sharedItems[i] = ri.loadLabel(pm);
					sharedItemsIcons[i] = ri.loadIcon(pm);
				}
				SharedItemAdapter adapter = new SharedItemAdapter(this, sharedItems, sharedItemsIcons);

				shareDialog = new AlertDialog.Builder(this, AlertDialog.THEME_DEVICE_DEFAULT_DARK).setTitle(R.string.send).setAdapter(adapter,
						new ResolveInfoClickListener(this, startIntent, startApps)).create();

				shareDialog.show();
				shareDialog.setOnDismissListener(new ShareDialogDismissListener(this));
			} else {
				launchShareTargetFor(startIntent, startApps.get(0));
			}
		}
	}

	/**
	 * Makes the Intent explicit for the chosen activity, and sets launchingExternal and finishing
	 * so that no second launch or save follows.
	 */
	final void launchShareTargetFor(Intent intent, ResolveInfo ri) {
		if (!finishing) {
			launchingExternal = true;
			ActivityInfo activityInfo = ri.activityInfo;
			intent.setComponent(new ComponentName(activityInfo.applicationInfo.packageName, activityInfo.name));
			startActivity(intent);
			finishing = true;
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// The layouts are removed and added again with fresh margin dimensions, and line counts
		// are reread, so resources for the new configuration apply without recreating the
		// activity.
		pageLayout.clearAnimation();
		maxLineCount = getResources().getInteger(R.integer.max_min_line);
		final int editMaxLineCount = getResources().getInteger(R.integer.edit_max_min_line);

		rootLayout.removeAllViews();

		rootLayout.addView(darkLayout);

		expandTextView.setMinLines(maxLineCount);
		pageTextView.setMinLines(maxLineCount);

		editTextView.setMaxLines(editMaxLineCount);
		editTextView.setMinLines(editMaxLineCount);
		RelativeLayout.LayoutParams contentsLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		contentsLayoutParams.setMargins(getResources().getDimensionPixelSize(R.dimen.marginLeft), getResources().getDimensionPixelSize(R.dimen.marginTop),
				getResources().getDimensionPixelSize(R.dimen.marginRight), getResources().getDimensionPixelSize(R.dimen.marginBottom));

		rootLayout.addView(expandLayout, contentsLayoutParams);
		rootLayout.addView(editLayout, contentsLayoutParams);
	}

	/**
	 * Returns null when the drawable cannot be loaded as a BitmapDrawable. colorizeBitmap returns
	 * null for null input.
	 */
	public static Bitmap colorizeResource(Context context, int id, int dimcolor) {
		Bitmap originalImage = null;
		try {
			originalImage = ((BitmapDrawable) context.getResources().getDrawable(id)).getBitmap();
		} catch (Exception e) {
			Log.e(TAG, "getColornizedImage error e=" + e);
			originalImage = null;
		}
		return colorizeBitmap(originalImage, dimcolor);
	}

	/**
	 * One Canvas and one Paint are shared by all calls; each call replaces the color filter and
	 * the target bitmap.
	 */
	static Canvas colorCanvas = new Canvas();
	static Paint colorPaint = new Paint(Paint.FILTER_BITMAP_FLAG);

	/**
	 * Draws the image into a new ARGB_8888 bitmap of the same size through a MULTIPLY filter, so
	 * each channel is scaled by the tint over 255. For example, an opaque white pixel with tint
	 * 0xFF808080 becomes 0x80 gray. Empty or null images give null.
	 */
	public static Bitmap colorizeBitmap(Bitmap originalImage, int dimcolor) {
		Bitmap result = null;
		try {
			if (originalImage != null && originalImage.getWidth() > 0 && originalImage.getHeight() > 0) {
				result = Bitmap.createBitmap(originalImage.getWidth(), originalImage.getHeight(), Bitmap.Config.ARGB_8888);

				colorPaint.setColorFilter(new PorterDuffColorFilter(dimcolor, PorterDuff.Mode.MULTIPLY));

				colorCanvas.setBitmap(result);
				colorCanvas.drawBitmap(originalImage, 0, 0, colorPaint);
			}
		} catch (Exception e) {
			Log.e(TAG, "getColornizedImage error e=" + e);
			result = null;
		}
		return result;
	}

}
