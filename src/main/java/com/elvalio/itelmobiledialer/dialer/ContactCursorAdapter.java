/*
 * The adapter starts with no cursor and no flags, so rows appear only after a cursor is swapped
 * in. newView inflates the platform's simple_list_item_1, whose root is a TextView, and bindView
 * sets its text from index 1 of the current row.
 */
package com.elvalio.itelmobiledialer.dialer;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.TextView;

/**
 * Shows each contact's display name (column 1 of DialpadContactActivity's projection) in a row.
 */
public class ContactCursorAdapter extends CursorAdapter {

	public ContactCursorAdapter(Context context) {
		super(context, null, 0);
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		return LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false);
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		((TextView) view).setText(cursor.getString(1));
	}
}
