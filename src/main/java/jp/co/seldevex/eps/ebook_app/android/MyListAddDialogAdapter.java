/*
 * Backs one row of the my-list add dialog. It keeps a reading record, a checked flag and an
 * expanded flag, and it builds the row view that shows the record's name next to a checkbox.
 * getView reuses a recycled view when its tag is a CheckBoxRowHolder and otherwise inflates a new
 * row, caching the view and its holder in fields. setItem must come before getView, which reads
 * the record's name.
 */
package jp.co.seldevex.eps.ebook_app.android;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import jp.booksmart.bookers.R;
import jp.co.seldevex.eps.ebook_app.android.bookshelf.ReadingRecord;
import app.util.CommonUtils;

/**
 * row adapter for the mylist add dialog
 * 
 */
public class MyListAddDialogAdapter {

	// mylistItem
	private ReadingRecord mylistItem = null;

	// checkbox status
	private boolean selected = false;

	// expanded status
	private boolean expanded = false;

	/**
	 * Used here only to resolve the row's white background color.
	 */
	private Context context = null;
	private View rowView = null;
	private CheckBoxRowHolder holder = null;

	/**
	 * constructor
	 */
	public MyListAddDialogAdapter(Context context) {
		this.context = context;
		this.selected = false;
		this.expanded = false;
	}

	// modify view
	public View getView(LayoutInflater inflater, View convertView) {

		if (convertView != null) {
			Object tag = convertView.getTag();

			// A recycled view tagged with anything else, including a null tag, is not reused; a
			// fresh row is inflated instead.
			if (tag instanceof CheckBoxRowHolder) {
				holder = (CheckBoxRowHolder) tag;
				rowView = convertView;
			} else {
				inflateRow(inflater);
			}
		} else {
			inflateRow(inflater);
		}

		CommonUtils.setBackgroundColorRes(context, R.color.h_white, rowView);
		rowView.setFocusable(false);

		// Tagging also covers freshly inflated rows, so a later call with this view as convertView
		// can take the reuse path.
		rowView.setTag(holder);

		String str = this.mylistItem.getName();

		// set mylistName
		holder.titleView.setText(str);
		holder.titleView.setSingleLine();

		boolean selected = this.isSelected();

		// set checkbox status
		holder.checkBox.setChecked(selected);
		// A new toggle listener is attached on every call and replaces any listener left on a
		// recycled checkbox, so clicks act on this adapter.
		holder.checkBox.setOnClickListener(new CheckBoxToggleListener(this));

		return rowView;
	}

	/**
	 * Row inflate.
	 */
	private void inflateRow(LayoutInflater inflater) {

		rowView = inflater.inflate(R.layout.h_activity_mylist_add_dialog_row, null);
		holder = new CheckBoxRowHolder();
		holder.titleView = rowView.findViewById(R.id.h_mylist_add_dialog_mylistname);
		holder.checkBox = rowView.findViewById(R.id.h_mylist_add_dialog_check);
	}

	/**
	 * getter.
	 */
	public ReadingRecord getItem() {
		return mylistItem;
	}

	/**
	 * setter.
	 */
	public void setItem(ReadingRecord item) {
		mylistItem = item;
	}

	/**
	 * setter.
	 */
	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	/**
	 * setter.
	 */
	public void setExpanded(boolean expanded) {
		this.expanded = expanded;
	}

	/**
	 * return selected state.
	 * 
	 */
	public boolean isSelected() {
		return selected;
	}

	/**
	 * return expanded state.
	 * 
	 */
	public boolean isExpanded() {
		return expanded;
	}
}
