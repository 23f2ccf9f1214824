/*
 * List adapter for share targets that puts each label and the icon at the same position into one
 * inflated row. The count is taken from the label array at construction, so the icon array must be
 * at least as long.
 */
package com.almero.app.widgetnote;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

public class SharedItemAdapter extends BaseAdapter {

	private CharSequence[] items = null;
	private Drawable[] icons = null;
	private Context context = null;
	private int 	count = 0;

	public SharedItemAdapter (Context cxt, CharSequence[] items, Drawable[] icons) {
		context = cxt;
		this.items = items;
		this.icons = icons;
		// A null label array fails here instead of giving an empty list.
		this.count = this.items.length;
	}

	@Override
	public int getCount() {
		return count;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		// The position is also the row id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// Recycled rows are reused as they are; only their text and icon are rewritten.
		if ( convertView == null )
			convertView = LayoutInflater.from(context).inflate(R.layout.note_shared_item, null);

		if ( convertView != null ) {
			TextView textView = convertView.findViewById( R.id.shared_text );
			ImageView imageView = convertView.findViewById( R.id.shared_icon );

			textView.setText( items[position] );
			imageView.setImageDrawable( icons[position] );
		}

		return convertView;
	}

}
