/*
 * List adapter that shows each text entry as a one-line row and greys out entries whose matching
 * flag is false. Both arrays are read by position, so the flag array must be at least as long as
 * the text array.
 */
package com.almero.app.widgetnote;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

public class EnabledTextAdapter extends BaseAdapter {

	private CharSequence[] items = null;
	private boolean[] enableItems = null;
	private Context context = null;

	public EnabledTextAdapter (Context cxt, CharSequence[] items, boolean[] enableItems) {
		context = cxt;
		this.items = items;
		this.enableItems = enableItems;
	}

	public int getCount() {
		// A null text array gives an empty list instead of failing.
		return (items == null) ? 0 : items.length;
	}

	/**
	 * No item objects or ids are exposed; callers work by position only.
	 */
	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return 0;
	}

	public View getView (int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, null);
		}

		if (convertView != null) {
			TextView textView = convertView.findViewById(android.R.id.text1);

			textView.setText(items[position]);
			// The flag sets enabled and focusable to opposite values: enabled rows are made
			// non-focusable and disabled rows focusable.
			if (enableItems[position]) {
				textView.setEnabled(true);
				textView.setFocusable(false);
			} else {
				textView.setEnabled(false);
				textView.setFocusable(true);
			}
		}

		return convertView;
	}

	/**
	 * Dropdown rows use their own one-line layout and show only the text, with no enabled state
	 * applied.
	 */
	public View getDropDownView (int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_dropdown_item_1line, null);
		}

		if (convertView != null) {
			TextView tv = convertView.findViewById(android.R.id.text1);
			tv.setText(items[position]);
		}
		
		return convertView;
	}

}
